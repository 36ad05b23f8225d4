package cn.valvofen.lib.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.event.PermissionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity responsible for displaying permission explanation dialog and requesting permissions
 */
public class PermissionExplainActivity extends FragmentActivity {

    private static final int REQUEST_CODE = 1001;

    /**
     * Request state is passed through these statics rather than the Intent. A second start()
     * before this activity returns replaces the first caller's callback and permissions.
     */
    private static PermissionResultCallback permissionCallback;
    private static String[] requestedPermissions;
    private static String titleStr;
    private static String descStr;

    /**
     * Creates a rounded drawable with specified color and radius
     * @param color The background color to apply to the drawable
     * @param radiusDp The radius of the corners in density-independent pixels (dp)
     * @return A GradientDrawable with rounded corners and solid color
     */
    private GradientDrawable createRoundedBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        
        // Set corner radius (convert dp to px)
        float density = getResources().getDisplayMetrics().density;
        // For example, 20 dp at density 3.0 gives 60 px.
        float radiusPx = radiusDp * density;
        drawable.setCornerRadius(radiusPx);
        
        return drawable;
    }

    /**
     * Starts the permission explanation activity with provided configurations
     * @param context The context to start the activity from
     * @param title The title to display in the permission explanation dialog
     * @param desc The description text explaining why permissions are needed
     * @param perms The array of permissions to request
     * @param callback The callback to receive the permission result
     */
    public static void start(Context context, String title, String desc,
                             String[] perms, PermissionResultCallback callback) {
        permissionCallback = callback;
        requestedPermissions = perms;
        titleStr = title;
        descStr = desc;

        Intent intent = new Intent(context, PermissionExplainActivity.class);
        // Needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Also called after finish, so the activity opens and closes with no transition.
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);
        
        // Transparent background
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        // Create root layout
        FrameLayout rootLayout = new FrameLayout(this);
        // Black at alpha 0x80 (128/255, about 50%), dimming the screen behind the popup.
        rootLayout.setBackgroundColor(0x80000000);
        
        // Create popup window container
        LinearLayout popupContainer = new LinearLayout(this);
        popupContainer.setOrientation(LinearLayout.VERTICAL);

        // Padding, margins and the spacer height are raw pixels; only the corner radius is
        // converted from dp.
        popupContainer.setPadding(60, 40, 60, 40);
        
        // Rounded white background
        GradientDrawable background = createRoundedBackground(0xFFFFFFFF, 20);
        popupContainer.setBackground(background);
        
        popupContainer.setElevation(10f);
        
        // Title
        TextView titleView = new TextView(this);
        titleView.setText(titleStr);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF000000);
        titleView.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        titleView.setGravity(android.view.Gravity.START);
        popupContainer.addView(titleView);
        
        // Spacer
        TextView spacer = new TextView(this);
        spacer.setHeight(12);
        popupContainer.addView(spacer);
        
        // Description
        TextView descView = new TextView(this);
        descView.setText(descStr);
        descView.setTextSize(15);
        descView.setTextColor(0xFF444444);
        descView.setGravity(android.view.Gravity.START);
        popupContainer.addView(descView);
        
        // Add popup root layout (position at top)
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.TOP;
        params.setMargins(60, 200, 60, 0);
        rootLayout.addView(popupContainer, params);
        
        // Start animation
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(400);
        popupContainer.startAnimation(alphaAnim);
        
        setContentView(rootLayout);
        
        // 100ms later, trigger permission request
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (requestedPermissions == null) {
                finish();
                return;
            }
            ActivityCompat.requestPermissions(this, requestedPermissions, REQUEST_CODE);
        }, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Results for other request codes go only to super and leave the activity open.
        if (requestCode == REQUEST_CODE) {
            // Check if all permissions are granted
            boolean allGranted = grantResults.length > 0;
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                } else {
                    granted.add(permissions[i]);
                }
            }
            // The granted ones reach every node through BSApplication.
            if (!granted.isEmpty()) {
                EventBus.getDefault().post(new PermissionEvent(granted));
            }
            
            // Return result via callback
            if (permissionCallback != null) {
                permissionCallback.onResult(allGranted);
            }
            finish();

            overridePendingTransition(0,0);
        }
    }

    /**
     * Callback interface for receiving permission request results
     */
    public interface PermissionResultCallback {
        /**
         * Called when permission request is completed
         * @param allGranted true if all requested permissions were granted, false otherwise
         */
        void onResult(boolean allGranted);
    }
}
