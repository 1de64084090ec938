/*
 * Static UI helpers that turn numeric error codes into localized messages, show and hide one
 * shared blocking loader dialog, and build styled Snackbars. The loader is tracked in one static
 * field: showLoader sets it and hideLoader dismisses and clears it, so each show should be paired
 * with a hide. Both Snackbar builders return the bar without showing it, so the caller must call
 * show().
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.R;
import com.google.android.material.snackbar.Snackbar;

public final class SafetyCommonFunctions {

    /**
     * Holds the last dialog built by showLoader, and through it that dialog's context, until
     * hideLoader clears it.
     */
    private static Dialog loaderDialog;

// ─── error message generation ────────────────────────────────────────────────

    public static String generateErrorByCode(Context context, int eCode) {

        // Unlisted codes, including other HTTP statuses, fall through to the generic server error.
        // 400, AUTH_ERROR and TRANSFORM_ERROR share one message.
        switch (eCode) {
            case 400:
            case AjaxStatus.AUTH_ERROR:
            case AjaxStatus.TRANSFORM_ERROR:
                return context.getString(R.string.transform_error);

            case AjaxStatus.NETWORK_ERROR:
                return context.getString(R.string.network_error);

            // Codes 5000 to 5002 are matched as plain numbers, alongside the AjaxStatus constants
            // and HTTP 400 above.
            case 5000:
                return context.getString(R.string.login_invalid_username_password_string);

            case 5001:
                return context.getString(R.string.remove_user_error_text_string);

            case 5002:
                return context.getString(R.string.update_home_error_text_string);
        }

        return context.getString(R.string.server_error);
    }

// ─── loader ──────────────────────────────────────────────────────────────────

    public static void showLoader(Context context) {
        // guard against double-show
        if (loaderDialog != null && loaderDialog.isShowing()) return;

        // If an earlier dialog exists but is no longer showing, its reference is simply replaced
        // by the new one.
        loaderDialog = new Dialog(context);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loaderDialog.setContentView(R.layout._safety_general_loader_layout);
        loaderDialog.getWindow().getDecorView()
                .setBackgroundResource(R.drawable.loader_container_background);
        loaderDialog.getWindow().setDimAmount(0);  // no dimming
        // With both flags off, neither an outside tap nor the back button closes the loader; only
        // hideLoader does.
        loaderDialog.setCanceledOnTouchOutside(false);
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    /**
     * Does nothing when no loader exists; clearing the field lets the next showLoader build a
     * fresh dialog.
     */
    public static void hideLoader() {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
    }

// ─── snack bars ──────────────────────────────────────────────────────────────

    public static Snackbar showSnackBarMessage(
            View view,
            String message,
            int length) {

        Snackbar snackbar = Snackbar.make(view, message, length);

        // Insets are applied only on API 35 and above, where apps draw edge to edge by default;
        // older versions keep the Snackbar's default placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(snackbar.getView(), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // keep the snack bar above the system bars
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

                // A 48 px navigation bar inset gives a 48 px bottom margin, and the zeroed side
                // margins let the bar span the full width.
                params.bottomMargin = bars.bottom;
                params.leftMargin = 0;
                params.rightMargin = 0;

                v.setLayoutParams(params);
                // Returning CONSUMED stops these insets from being passed on to the Snackbar's
                // child views.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // set white text color
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        // The text view is styled only if the layout has this id; otherwise the default styling
        // stays.
        if (tv != null) {
            tv.setTextColor(Color.WHITE);
            // A long message is cut to two lines ending in an ellipsis.
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        return snackbar;
    }

    /**
     * Same inset and text handling as showSnackBarMessage, plus an error background; the context
     * is used only to resolve that color.
     */
    public static Snackbar showErrorSnackBarMessage(
            View view,
            String message,
            int length,
            Context context) {

        Snackbar snackbar = Snackbar.make(view, message, length);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(snackbar.getView(), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

                params.bottomMargin = bars.bottom;
                params.leftMargin = 0;
                params.rightMargin = 0;

                v.setLayoutParams(params);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // set error background and white text
        View v = snackbar.getView();
        // setBackgroundColor replaces the Snackbar's default background drawable with a flat
        // color.
        v.setBackgroundColor(ContextCompat.getColor(context, R.color.snack_bar_error_background_color));

        TextView tv = v.findViewById(R.id.snackbar_text);
        if (tv != null) {
            tv.setTextColor(Color.WHITE);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        return snackbar;
    }


}
