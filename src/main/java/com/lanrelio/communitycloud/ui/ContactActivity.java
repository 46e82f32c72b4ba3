/*
 * Hosts a contact screen with a tab bar above a fragment container. onCreate places a
 * ContactFragment in interactive_main and styles the first tab as selected. Taps on the tab
 * containers restyle the labels and swap in a fresh ContactFragment: the selected label gets dark
 * text on a transparent background, and the others get white text on grey. At start it also copies
 * the names of the user's communities from the application object into an array.
 */
package com.lanrelio.communitycloud.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.ContactFragment;
import com.lanrelio.communitycloud.type.Community;

import java.util.List;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private ContactFragment f2, f3;
    private FragmentManager fm;
    private TextView title;
    private View backBtn;
    private TextView interactiveGY, interactiveHD, tvGG;
    private RelativeLayout interactiveGY2, interactiveHD2, tvGG2, rlCenter;
    private LinearLayout ll_LoadFalse;
    private String[] communityNames;
    private List<Community> commUser;
    /**
     * Text colour of the selected tab label; unselected labels use white text on a grey
     * background.
     */
    private String color = "#333333";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        title = (TextView) findViewById(R.id.tvTitle);
        title.setText("联系");
        backBtn = findViewById(R.id.rlLeft);
        // The header's back area simply finishes the activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.finish();
            }
        });
        ll_LoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
        rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
        tvGG = (TextView) findViewById(R.id.interactiveTZGG);
        interactiveGY = (TextView) findViewById(R.id.interactiveSQGY);
        interactiveHD = (TextView) findViewById(R.id.interactiveSHHD);

        // Taps go to these containers around the labels; the labels themselves only carry the
        // selection styling.
        tvGG2 = (RelativeLayout) findViewById(R.id.interactiveTZGG2);
        interactiveGY2 = (RelativeLayout) findViewById(R.id.interactiveSQGY2);
        interactiveHD2 = (RelativeLayout) findViewById(R.id.interactiveSHHD2);

        fm = getSupportFragmentManager();

        f2 = new ContactFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // The first fragment is added without a back-stack entry, so pressing back while it shows
        // closes the activity.
        ft.add(R.id.interactive_main, f2).commit();

        // The initial styling marks interactiveTZGG as selected, matching the fragment just added.
        interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
        interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
        tvGG.setTextColor(Color.parseColor(color));
        interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
        interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
        tvGG.setBackgroundColor(Color.parseColor("#00000000"));
        tvGG2.setOnClickListener(this);
        interactiveGY2.setOnClickListener(this);
        interactiveHD2.setOnClickListener(this);

        commUser = CcApplication.getInstance().getCommunityUser();
        // The array is sized to the community list and filled with one name per entry in list
        // order; an empty list gives an empty array.
        communityNames = new String[commUser.size()];
        for (int i = 0; i < commUser.size(); i++) {
            communityNames[i] = commUser.get(i).getName();
        }
        ll_LoadFalse.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interactiveTZGG2:
                interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
                interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
                tvGG.setTextColor(Color.parseColor(color));
                interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
                interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
                tvGG.setBackgroundColor(Color.parseColor("#00000000"));

                // A new fragment instance is created every time, so tapping the already selected
                // tab still replaces the content and adds another back-stack entry.
                f2 = new ContactFragment();
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.replace(R.id.interactive_main, f2);
                // Each switch is pushed onto the back stack, so back undoes switches one at a time
                // before leaving the screen.
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case R.id.interactiveSQGY2:
                // Selecting the second tab moves the same colour scheme onto interactiveGY and
                // greys out the other two labels.
                interactiveGY.setTextColor(Color.parseColor(color));
                interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
                tvGG.setTextColor(Color.parseColor("#FFFFFF"));

                interactiveGY.setBackgroundColor(Color.parseColor("#00000000"));
                interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
                tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));

                // Also a ContactFragment, only held in f3 instead of f2.
                f3 = new ContactFragment();
                FragmentTransaction ft3 = fm.beginTransaction();
                ft3.replace(R.id.interactive_main, f3);
                ft3.addToBackStack(null);
                ft3.commit();
        }
    }

}
