package com.lantatra.songsme.musician.models;

/**
 * One row of the musician drawer menu, optionally with a switch and a count badge.
 */
public class DrawerItem {

    private String itemName;
    private boolean isSwitch;
    private boolean switchOn;
    private int count;

    public DrawerItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public int getCount() {
        return count;
    }
}
