/*
 * List adapter that draws each language as a row with a name, a selected mark and a background,
 * and marks one pending choice. getView reuses row views through a tag holder and styles each row
 * from the item's selected, restricted and pending flags. updatePendingLanguage toggles the
 * pending flag for one acronym, clears it on every other item and redraws the list.
 * grabPendingLanguage then returns the first pending item, or null.
 */
package com.telsavio.safety.SafetyVersionOnePackage.LanguagePackage.Adapters;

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

public class LanguageListDialogAdapter extends ArrayAdapter<SafetyLanguageDto> {

    private String locale;
    private Context context;
    private int resource;

    public LanguageListDialogAdapter(@NonNull Context context, int resource, String locale) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.locale = locale;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DataHandler dataHandler;
        // A new row is inflated and its three views are cached in a DataHandler tag, while a
        // recycled row reuses that tag. Because rows are reused, every branch below sets each
        // property again to clear the previous item's state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent , false);

            dataHandler = new DataHandler();

            dataHandler.languageContainer = convertView.findViewById(R.id.language_container_relative_layout);
            dataHandler.languageTextView = convertView.findViewById(R.id.language_text_view);
            dataHandler.selectedImageView = convertView.findViewById(R.id.language_selected_image_view);

            convertView.setTag(dataHandler);
        }else {
            dataHandler = (DataHandler) convertView.getTag();
        }

        SafetyLanguageDto language = getItem(position);

        if (language != null) {

            dataHandler.languageTextView.setText(language.language);


            // A selected language that is restricted and not pending gets the disabled background
            // and disabled text. Every other selected case gets the normal background and enabled
            // text.
            if (language.selected) {
                dataHandler.selectedImageView.setVisibility(View.VISIBLE);
                if(language.isRestricted && !language.isPending){
                    dataHandler.languageContainer.setBackground(ContextCompat.getDrawable(context,R.drawable.language_item_list_disabled_background_drawable));
                    dataHandler.languageTextView.setEnabled(false);
                }else {
                    dataHandler.languageContainer.setBackground(ContextCompat.getDrawable(context,R.drawable.language_item_list_background_drawable));
                    dataHandler.languageTextView.setEnabled(true);
                }
            }else {
                dataHandler.selectedImageView.setVisibility(View.GONE);
                dataHandler.languageContainer.setBackground(ContextCompat.getDrawable(context,R.drawable.language_item_list_background_drawable));
                dataHandler.languageTextView.setEnabled(true);
            }

            // The pending flag is shown through the container's selected state, apart from the
            // selected flag handled above.
            dataHandler.languageContainer.setSelected(language.isPending);
        }

        return convertView;
    }

    public void updatePendingLanguage(String acronym) {

        // Example: with en pending, tapping fr makes fr pending and clears en. Tapping fr again
        // turns its flag off, so nothing is pending.
        for (int i = 0; i < getCount(); i++) {
            SafetyLanguageDto language = getItem(i);
            if (language.languageAcronym.equals(acronym)) {
                language.isPending = !language.isPending;
            }else {
                language.isPending = false;
            }
        }

        // Redraws the rows so they pick up the new pending flags.
        notifyDataSetChanged();

    }



    /**
     * Scans in list order, skips null entries and returns the first pending item. A null result
     * means nothing is pending.
     */
    public SafetyLanguageDto grabPendingLanguage() {
        for (int i = 0; i < getCount(); i++) {
            SafetyLanguageDto language = getItem(i);
            if (language != null) {
                if (language.isPending) {
                    return language;
                }
            }
        }
        return null;
    }

    /**
     * Row view holder stored as the row's tag; its fields are filled once, when the row is
     * inflated.
     */
    public static class DataHandler {
        RelativeLayout languageContainer;
        TextView languageTextView;
        ImageView selectedImageView;
    }
}
