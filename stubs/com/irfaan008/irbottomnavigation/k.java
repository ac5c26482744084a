// Stand-in for SpaceNavigationView's SpaceItem (obfuscated k): an item's name and icon.
package com.irfaan008.irbottomnavigation;

public class k {
    private final String itemName;
    private final int itemIcon;

    public k(String itemName, int itemIcon) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemIcon() {
        return itemIcon;
    }
}
