/*
 * Holds app-wide mutable static settings, counters and the shared status and download file lists
 * that screens read and change directly.
 */
package com.branetor.mobseva.Util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.UserProfile;

public class ApiConfig {

    public static String baseUrl = "";
    public static String apiUrl = "";
    public static String dataKey = "data";
    public static String imageBaseUrl = "";

    public static UserProfile appSettings;

    public static int adClickCount = 0;
    public static int adInterval = 0;

    public static String statusFolder = "WhatsApp/Media/.Statuses";
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public static String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobSeva/Statuses";

    /**
     * StatusDetail pages through the status lists and appends saved copies to the matching
     * download list.
     */
    public static List<File> statusFiles = new ArrayList<>();
    public static List<File> downloadFiles = new ArrayList<>();
    public static List<File> statusImages = new ArrayList<>();
    public static List<File> downloadImages = new ArrayList<>();
}
