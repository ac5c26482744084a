// Stand-in for SpaceNavigationView's SpaceOnClickListener (obfuscated l): a() = onCentreButtonClick,
// a(index, name) = onItemClick, b(index, name) = onItemReselected.
package com.irfaan008.irbottomnavigation;

public interface l {
    void a();

    void a(int itemIndex, String itemName);

    void b(int itemIndex, String itemName);
}
