/*
 * Shows a dated header and twelve zodiac buttons, and hands a tapped button to MainActivity, which
 * runs the transition. onCreateView makes this fragment the listener of every button. onClick then
 * clears the transition name on each button's inner ivZign image, gives the name to the tapped one
 * and asks the activity to perform the transition. onPress asks the activity to start background
 * music. Both callbacks do nothing unless the host is a MainActivity.
 */
package com.zenritec;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChooseZodiacFragment extends Fragment implements MyZodiacBtn.OnZodiacClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_choose_zodiac, container, false);
        TextView textView = view.findViewById(R.id.tvHeader);
        // Formats the current date as an unpadded day, the full month name and a four-digit year.
        // Locale.US keeps the month name in English whatever the device language, while the prompt
        // line after it is fixed French text.
        String date = new SimpleDateFormat("d MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        textView.setText(date + "\nChoisissez votre zodiaque");

        // All twelve buttons report clicks and presses back to this fragment through the
        // OnZodiacClickListener methods below.
        MyZodiacBtn btn1 = view.findViewById(R.id.ivZign1);
        btn1.setOnImageClickedListener(this);

        MyZodiacBtn btn2 = view.findViewById(R.id.ivZign2);
        btn2.setOnImageClickedListener(this);

        MyZodiacBtn btn3 = view.findViewById(R.id.ivZign3);
        btn3.setOnImageClickedListener(this);

        MyZodiacBtn btn4 = view.findViewById(R.id.ivZign4);
        btn4.setOnImageClickedListener(this);

        MyZodiacBtn btn5 = view.findViewById(R.id.ivZign5);
        btn5.setOnImageClickedListener(this);

        MyZodiacBtn btn6 = view.findViewById(R.id.ivZign6);
        btn6.setOnImageClickedListener(this);

        MyZodiacBtn btn7 = view.findViewById(R.id.ivZign7);
        btn7.setOnImageClickedListener(this);

        MyZodiacBtn btn8 = view.findViewById(R.id.ivZign8);
        btn8.setOnImageClickedListener(this);

        MyZodiacBtn btn9 = view.findViewById(R.id.ivZign9);
        btn9.setOnImageClickedListener(this);

        MyZodiacBtn btn10 = view.findViewById(R.id.ivZign10);
        btn10.setOnImageClickedListener(this);

        MyZodiacBtn btn11 = view.findViewById(R.id.ivZign11);
        btn11.setOnImageClickedListener(this);

        MyZodiacBtn btn12 = view.findViewById(R.id.ivZign12);
        btn12.setOnImageClickedListener(this);

        // Custom fonts are applied only below API 16; on newer versions the views keep their
        // existing typefaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Context context = getContext();
                // Without a context no font can be loaded, so the view is returned unchanged. A
                // failure while loading is swallowed the same way, possibly after some views
                // already got their font.
                if (context == null) return view;

                Typeface typeface = ResourcesCompat.getFont(context, R.font.font);
                textView.setTypeface(typeface);

                // The header uses R.font.font, while every button gets the same oswald_regular
                // typeface.
                typeface = ResourcesCompat.getFont(context, R.font.oswald_regular);
                btn1.setTypeface(typeface);
                btn2.setTypeface(typeface);
                btn3.setTypeface(typeface);
                btn4.setTypeface(typeface);
                btn5.setTypeface(typeface);
                btn6.setTypeface(typeface);
                btn7.setTypeface(typeface);
                btn8.setTypeface(typeface);
                btn9.setTypeface(typeface);
                btn10.setTypeface(typeface);
                btn11.setTypeface(typeface);
                btn12.setTypeface(typeface);

            } catch (Exception ignored) {
            }
        }

        return view;
    }

    /**
     * Clears the transition name on the ivZign child of all twelve buttons, so that onClick can
     * then give the name to a single view. Does nothing while the fragment has no view.
     */
    private void clearTransitionNames() {
        View view = getView();
        if (view == null) return;

        MyZodiacBtn btn1 = view.findViewById(R.id.ivZign1);
        btn1.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn2 = view.findViewById(R.id.ivZign2);
        btn2.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn3 = view.findViewById(R.id.ivZign3);
        btn3.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn4 = view.findViewById(R.id.ivZign4);
        btn4.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn5 = view.findViewById(R.id.ivZign5);
        btn5.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn6 = view.findViewById(R.id.ivZign6);
        btn6.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn7 = view.findViewById(R.id.ivZign7);
        btn7.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn8 = view.findViewById(R.id.ivZign8);
        btn8.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn9 = view.findViewById(R.id.ivZign9);
        btn9.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn10 = view.findViewById(R.id.ivZign10);
        btn10.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn11 = view.findViewById(R.id.ivZign11);
        btn11.findViewById(R.id.ivZign).setTransitionName(null);

        MyZodiacBtn btn12 = view.findViewById(R.id.ivZign12);
        btn12.findViewById(R.id.ivZign).setTransitionName(null);
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof MainActivity)) return;

        // Transition names exist only from API 21; below that the activity is asked for the
        // transition without any name being set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearTransitionNames();
            Context context = getContext();
            if (context != null) {
                // Set after the clearing step, so the shared name sits on the tapped button's
                // image alone, even if an earlier tap named a different one.
                view.findViewById(R.id.ivZign).setTransitionName(context.getString(R.string.transition_name));
            }
        }
        ((MainActivity) activity).performTransition(view);
    }

    @Override
    public void onPress() {
        // Presses lead to MainActivity.playBgMusic(true) and nothing else; under any other host
        // activity they are dropped here.
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof MainActivity)) return;

        ((MainActivity) activity).playBgMusic(true);
    }

}
