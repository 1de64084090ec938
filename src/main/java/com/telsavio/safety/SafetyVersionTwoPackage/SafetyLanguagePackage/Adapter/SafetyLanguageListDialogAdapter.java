/*
 * Renders a list of language rows and tracks which one is pending, meaning picked in the list but
 * not yet applied. getView reuses row views through a DataHandler kept in the view's tag and
 * paints each row from the flags of its SafetyLanguageDto. updatePendingLanguage changes the
 * pending flags and redraws the list, and grabPendingLanguage reads the result back. Rows come
 * through the ArrayAdapter item list, since the constructor passes none.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLanguagePackage.Objects.SafetyLanguageDto;

public class SafetyLanguageListDialogAdapter extends ArrayAdapter<SafetyLanguageDto> {

    private Context context;
    private int resource;
    private String locale;
    public SafetyLanguageListDialogAdapter(@NonNull Context context, int resource, String locale) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.locale = locale;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DataHandler handler;
        // A fresh row is inflated and its three child views are looked up once; a recycled row
        // brings its DataHandler in the tag, so findViewById runs only for new rows.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);
            handler = new DataHandler();
            handler.languageContainer = convertView.findViewById(R.id.language_container_relative_layout);
            handler.languageTextView = convertView.findViewById(R.id.language_text_view);
            handler.selectedImageView = convertView.findViewById(R.id.language_selected_image_view);
            convertView.setTag(handler);
        }
        else {
            handler = (DataHandler)convertView.getTag();
        }

        SafetyLanguageDto language = getItem(position);
        if (null != language) {
            handler.languageTextView.setText(language.language);
            // Every branch sets the background and enabled state again, since a recycled row still
            // carries what its last language set. A selected language that is restricted and not
            // pending is shown disabled; marking it as pending returns it to the normal look.
            if (language.selected) {
                handler.selectedImageView.setVisibility(View.VISIBLE);
                if (language.isRestricted && !language.isPending) {
                    handler.languageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.language_item_list_disabled_background_drawable));
                    handler.languageTextView.setEnabled(false);
                } else {
                    handler.languageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.language_item_list_background_drawable));
                    handler.languageTextView.setEnabled(true);
                }
            } else {
                handler.selectedImageView.setVisibility(View.GONE);
                handler.languageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.language_item_list_background_drawable));
                handler.languageTextView.setEnabled(true);
            }

            // The container's selected state follows the pending flag, whatever the other flags
            // say.
            handler.languageContainer.setSelected(language.isPending);
        }

        return convertView;
    }

    /**
     * Toggles the named language and clears every other one, so at most one stays pending: with
     * English pending, passing its code again leaves none pending, while passing another code
     * makes only that one pending.
     */
    public void updatePendingLanguage(String languageAcronym) {
        for (int i = 0; i < getCount(); i++) {
            SafetyLanguageDto language = getItem(i);
            if (language.languageAcronym.equals(languageAcronym)) {
                language.isPending = !language.isPending;
            } else {
                language.isPending = false;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first pending item, or null when nothing is pending or the list is empty.
     */
    public SafetyLanguageDto grabPendingLanguage() {
        for (int i = 0; i < getCount(); i++) {
            SafetyLanguageDto language = getItem(i);
            if (language != null && language.isPending) {
                return language;
            }
        }

        return null;
    }

    public static class DataHandler {
        RelativeLayout languageContainer;
        TextView languageTextView;
        ImageView selectedImageView;
    }
}
