// Stand-in for Zoho SalesIQ's SystemMessage keys (the configurable chat texts).
package com.zoho.commons;

public enum SystemMessage {
    RATING_AND_FEEDBACK_COMPLETED,
    RATING_COMPLETED,
    FEEDBACK_COMPLETED
}
