/*
 * Shows a pushed notification's text in a dialog-styled window, or forwards it to another activity
 * named in the intent extras. onCreate first checks for a target class name; if that class loads,
 * it records the message as displayed and opened, starts the target with the same extras and
 * finishes. Otherwise it builds the layout in code: a vertical layout holding a text view and a
 * bar with one OK button. It then fills in the text and styles the title from the stored app
 * customization, and the button closes the window.
 */
package com.lanvazo.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvazo.platform.helpers.ConfigurationHelper;

public class NotificationDisplayActivity extends Activity {

    /* Static constants */
    private static final String TAG = NotificationDisplayActivity.class.getSimpleName();

    public static String KEY_NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";
    public static String KEY_NOTIFICATION_ID = "NOTIFICATION_ID";
    public static String KEY_USER_NOTIFICATION_ID = "USER_NOTIFICATION_ID";
    public static String KEY_ACTIVITY_TO_LAUNCH = "ACTIVITY_TO_LAUNCH";
    public static String KEY_CUSTOM_EXTRAS = "CUSTOM_EXTRA_";


    /* UI members */
    private TextView mNotificationTextView;
    private Button mCloseNotificationButton;

    private static final int TEXT_VIEW_PADDING = 16;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey(KEY_ACTIVITY_TO_LAUNCH)) {
                String notificationContent = extras.getString(KEY_NOTIFICATION_CONTENT);
                // A missing id yields -1, and that value is still passed to both recording calls
                // below.
                Long notificationId = extras.getLong(KEY_NOTIFICATION_ID, -1);
                String activityToLaunch = extras.getString(KEY_ACTIVITY_TO_LAUNCH);

                // Both calls run before the class lookup, so a notification is recorded even when
                // forwarding fails and the dialog is shown instead.
                LanvazoClient.getMessageManager().markMessageDisplayed(notificationId);
                LanvazoClient.getNotificationManager().sendNotificationOpened(notificationId);

                try {
                    Intent newActivityIntent = new Intent(getApplicationContext(), Class.forName(activityToLaunch));
                    // The target gets every extra (content, ids and any others) except the class
                    // name.
                    newActivityIntent.putExtras(extras);
                    newActivityIntent.removeExtra(KEY_ACTIVITY_TO_LAUNCH);
                    startActivity(newActivityIntent);
                    // Finishing right away keeps this window out of the back stack, and the return
                    // skips building the dialog.
                    finish();
                    return;
                } catch (ClassNotFoundException exception) {
                    //do nothing we dont know this class
                }

            }
        }

        // The dialog theme is picked by platform level; setFinishOnTouchOutside exists only from
        // Honeycomb on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setFinishOnTouchOutside(false);
            setTheme(android.R.style.Theme_Material_Dialog);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
            setTheme(android.R.style.Theme_Holo_Dialog);
        } else {
            setTheme(android.R.style.Theme_Dialog);
        }

        // The main layout
        LinearLayout parentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Any failure loading the divider is swallowed, leaving the layout without
                // dividers.
                parentLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
                parentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } catch(Exception e) {
                // If divider resource doesn't exist, do nothing.
            }
        }

        mNotificationTextView = new TextView(this);
        // A height of 0 with weight 1 makes the text take all vertical space left after the button
        // bar.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        mNotificationTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mNotificationTextView.setGravity(Gravity.CENTER_VERTICAL);
        mNotificationTextView.setPadding(TEXT_VIEW_PADDING, TEXT_VIEW_PADDING, TEXT_VIEW_PADDING, TEXT_VIEW_PADDING);
        mNotificationTextView.setTextAppearance(this, android.R.style.TextAppearance_Large);
        mNotificationTextView.setLayoutParams(textLayoutParams);
        // Web links, phone numbers, email and map addresses in the text become tappable.
        mNotificationTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
        mNotificationTextView.setLinksClickable(true);
        parentLayout.addView(mNotificationTextView);

        LinearLayout buttonLayout = new LinearLayout(this);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                buttonLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
                buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } catch(Exception e) {
                // If divider resource doesn't exist, do nothing.
            }
        }

        // Divider padding is 16 * 0.75 = 12 pixels, set only where the call exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            buttonLayout.setDividerPadding((int) (TEXT_VIEW_PADDING * 0.75f));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(buttonLayoutParams);

        mCloseNotificationButton = new Button(this);
        // A width of 0 with weight 1 stretches the single button across the whole bar.
        LinearLayout.LayoutParams closeButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mCloseNotificationButton.setBackgroundResource(android.R.drawable.list_selector_background);
        // Gives 4 pixels on the sides and 16 - 6 = 10 pixels on top and bottom.
        mCloseNotificationButton.setPadding(4, TEXT_VIEW_PADDING - 6, 4, TEXT_VIEW_PADDING - 6);
        mCloseNotificationButton.setText(android.R.string.ok);
        // Below Ice Cream Sandwich the list selector background is replaced by the standard button
        // background with black text.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mCloseNotificationButton.setBackgroundResource(android.R.drawable.btn_default);
            mCloseNotificationButton.setTextColor(getResources().getColor(android.R.color.black));
        }
        mCloseNotificationButton.setLayoutParams(closeButtonLayoutParams);
        buttonLayout.addView(mCloseNotificationButton);

        parentLayout.addView(buttonLayout);

        setContentView(parentLayout, parentLayoutParams);

        if(extras != null) {
            mNotificationTextView.setText(extras.getString(KEY_NOTIFICATION_CONTENT));

            Long notificationId = extras.getLong(KEY_NOTIFICATION_ID, -1);
            // The forwarding path above has already recorded both when its class lookup failed.
            if(!extras.containsKey(KEY_ACTIVITY_TO_LAUNCH)) {
                LanvazoClient.getMessageManager().markMessageDisplayed(notificationId);
                LanvazoClient.getNotificationManager().sendNotificationOpened(notificationId);
            }

            // The dialog title text, its color and its background all come from the stored
            // customization.
            setTitle(ConfigurationHelper.getAppData().getCustomization().getDialogTitle());

            TextView title = findViewById(android.R.id.title);
            int bgColor = ConfigurationHelper.getAppData().getCustomization().getDialogTitleBackgroundColor();
            // Only an opaque or partly opaque color hides the parent's second child; for example
            // 0x00FFFFFF has alpha 0 and is skipped, while 0xFF336699 hides it. Errors from this
            // lookup are ignored.
            if(Color.alpha(bgColor) != 0) {
                try {
                    ViewGroup parent = (ViewGroup) title.getParent();
                    // The title bar is colored, so hide the view below the title.
                    parent.getChildAt(1).setVisibility(View.INVISIBLE);
                } catch(Exception e) { }
            }
            // The background is set whatever the alpha, so an alpha of 0 leaves the title bar
            // transparent.
            title.setBackgroundColor(ConfigurationHelper.getAppData().getCustomization().getDialogTitleBackgroundColor());
            title.setTypeface(title.getTypeface(), Typeface.BOLD);

            setTitleColor(ConfigurationHelper.getAppData().getCustomization().getDialogTitleColor());
        }

        // The only action in the dialog is closing it; nothing is recorded when it closes.
        mCloseNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            }
        );
    }
}
