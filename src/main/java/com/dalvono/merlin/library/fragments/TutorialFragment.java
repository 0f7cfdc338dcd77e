package com.dalvono.merlin.library.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvono.merlin.library.R;

/**
 * This fragment shows a single tutorial page.
 */
public class TutorialFragment extends Fragment {

    /**
     * The fragment argument keys for the page's description, title and drawable resources.
     */
    public static final String DESC_STRING_ARG_OBJECT = "description";
    /**
     * All three arguments hold resource IDs stored as ints, not the strings or drawables
     * themselves.
     */
    public static final String TITLE_STRING_ARG_OBJECT = "title";
    public static final String DRAWABLE_ARG_OBJECT = "drawable";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating layout of tutorial fragment
        View rootView = inflater.inflate(R.layout.tutorial_page, container, false);

        ImageView pic = rootView.findViewById(R.id.tutorialImage);
        TextView titleText = rootView.findViewById(R.id.titleTutorialText);
        TextView descText = rootView.findViewById(R.id.descTutorialText);

        // Getting arguments passed in, then assigning bg, title, and desc
        // to each page/fragment accordingly
        Bundle args = getArguments();
        // The arguments bundle must be set and hold all three IDs. getInt returns 0 for a missing
        // key.
        pic.setBackgroundResource(args.getInt(TutorialFragment.DRAWABLE_ARG_OBJECT));
        titleText.setText(args.getInt(TutorialFragment.TITLE_STRING_ARG_OBJECT));
        descText.setText(args.getInt(TutorialFragment.DESC_STRING_ARG_OBJECT));

        return rootView;
    }
}
