/*
 * Mutable holder of the notification and dialog settings, with no validation or defaults of its
 * own. Unset fields keep Java's defaults: false for vibrate, sound and controlLed, 0 for the color
 * ints, and null for the strings, the icon and the sound array.
 */
package com.lanvazo.platform.beans;

/**
 * The customization of the notifications and of the dialog that shows them, given to
 * LanvazoClient.configure.
 */
public class LanvazoConfiguration {

    private String notificationTitle;
    /**
     * Boxed so that null can mean "not set", unlike the primitive color fields, where 0 is the
     * only unset value.
     */
    private Integer bigNotificationResource;
    private boolean vibrate;
    private boolean sound;
    /**
     * May be null or empty; nothing here checks it against the sound flag.
     */
    private int[] soundResources;
    private boolean controlLed;
    private int ledColor;
    private String dialogTitle;
    private int dialogTitleColor;
    private int dialogTitleBackgroundColor;

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    /**
     * @return The drawable shown as the notification's icon, or null for the default one.
     */
    public Integer getBigNotificationResource() {
        return bigNotificationResource;
    }

    public void setBigNotificationResource(Integer bigNotificationResource) {
        this.bigNotificationResource = bigNotificationResource;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * @return The raw resources among which the notification's sound is picked.
     */
    public int[] getSoundResources() {
        // Returns the stored array itself, not a copy, so changes made through it alter this
        // configuration.
        return soundResources;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show up here.
     */
    public void setSoundResources(int[] soundResources) {
        this.soundResources = soundResources;
    }

    public boolean isControlLed() {
        return controlLed;
    }

    public void setControlLed(boolean controlLed) {
        this.controlLed = controlLed;
    }

    public int getLedColor() {
        return ledColor;
    }

    public void setLedColor(int ledColor) {
        this.ledColor = ledColor;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public int getDialogTitleColor() {
        return dialogTitleColor;
    }

    public void setDialogTitleColor(int dialogTitleColor) {
        this.dialogTitleColor = dialogTitleColor;
    }

    public int getDialogTitleBackgroundColor() {
        return dialogTitleBackgroundColor;
    }

    public void setDialogTitleBackgroundColor(int dialogTitleBackgroundColor) {
        this.dialogTitleBackgroundColor = dialogTitleBackgroundColor;
    }
}
