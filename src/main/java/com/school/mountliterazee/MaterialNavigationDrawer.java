package com.school.mountliterazee;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The navigation drawer that AccountStudent and AccountsActivity extend. A Toolbar is the support
 * action bar and toolbar_title shows the title; the drawer lists the account and the sections in
 * the order they are added, with divisors; the chosen screen goes into R.id.frame_container.
 * Subclasses add the account and the sections in init. The activity needs a Theme.AppCompat
 * theme without a window action bar (windowActionBar false), as setSupportActionBar requires.
 */
public abstract class MaterialNavigationDrawer extends AppCompatActivity {

    /**
     * The title shown in the toolbar. It always holds the same text as the action-bar title.
     */
    public static TextView toolbar_title;

    /**
     * Stands in the section list for a divisor line.
     */
    private static final Object DIVISOR = new Object();

    DrawerLayout drawerLayout;
    LinearLayout drawer;
    Toolbar toolbar;
    ListView drawer_list;
    SectionAdapter adapter;
    ArrayList<Object> items = new ArrayList<>();
    MaterialAccount account;
    MaterialAccountListener accountListener;
    MaterialSection currentSection;

    /**
     * Called at the end of onCreate; adds the account and the sections.
     */
    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialnavigationdrawer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar keeps the action-bar title, which the subclasses read back, but its own
        // title text is hidden: toolbar_title shows it instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        DrawerArrowDrawable menuIcon = new DrawerArrowDrawable(this);
        menuIcon.setColor(Color.WHITE);
        toolbar.setNavigationIcon(menuIcon);
        toolbar.setNavigationContentDescription("Menu");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.account_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListener != null) {
                    accountListener.onAccountOpening(account);
                }
            }
        });

        drawer_list = (ListView) findViewById(R.id.drawer_list);
        adapter = new SectionAdapter();
        drawer_list.setAdapter(adapter);
        drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialSection section = (MaterialSection) items.get(position);
                drawerLayout.closeDrawer(drawer);
                if (section.target instanceof Intent) {
                    startActivity((Intent) section.target);
                } else {
                    showSection(section, section.getTitle());
                }
            }
        });

        init(savedInstanceState);
    }

    /**
     * Back is handled whole in the subclasses' onKeyDown, so the key-up does not finish the drawer.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sets the activity title, the action-bar title and toolbar_title together, so a fragment's
     * getActivity().setTitle(..) changes all three.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getSupportActionBar().setTitle(title);
        toolbar_title.setText(title);
    }

    /**
     * Shows the account in the drawer header. There is one account; a later call replaces it.
     */
    public void addAccount(MaterialAccount account) {
        this.account = account;
        findViewById(R.id.account_header).setBackground(account.background);
        ((ImageView) findViewById(R.id.account_photo)).setImageDrawable(account.photo);
        ((TextView) findViewById(R.id.account_title)).setText(account.title);
        ((TextView) findViewById(R.id.account_subtitle)).setText(account.subTitle);
    }

    public void setAccountListener(MaterialAccountListener listener) {
        this.accountListener = listener;
    }

    /**
     * A section that shows target in frame_container. The fragment gets this activity's intent
     * extras as its arguments, since the fragments read the student only from there.
     */
    public MaterialSection newSection(String title, int icon, Fragment target, int sectionColor) {
        MaterialSection<Fragment> section = new MaterialSection<>(this, 1, true, 0);
        section.setTitle(title);
        section.setIcon(icon);
        section.setSectionColor(sectionColor);
        if (getIntent().getExtras() != null) {
            target.setArguments(new Bundle(getIntent().getExtras()));
        }
        section.setTarget(target);
        return section;
    }

    /**
     * A section that starts the activity of target. Its icon is drawn in its own colours.
     */
    public MaterialSection newSectionWithRealColor(String title, int icon, Intent target, int sectionColor) {
        MaterialSection<Intent> section = new MaterialSection<>(this, 1, true, 1);
        section.setTitle(title);
        section.setIcon(icon);
        section.setSectionColor(sectionColor);
        section.setTarget(target);
        return section;
    }

    /**
     * Adds the section at the end of the drawer. The first fragment section added is shown at
     * once, titled with the account's title, or with the activity's own title (its label) when
     * the account has none, as the school drawer's blank account.
     */
    public void addSection(MaterialSection section) {
        items.add(section);
        adapter.notifyDataSetChanged();
        if (currentSection == null && section.target instanceof Fragment) {
            showSection(section, account != null && account.title.trim().length() > 0 ? account.title : getTitle().toString());
        }
    }

    public void addDivisor() {
        items.add(DIVISOR);
        adapter.notifyDataSetChanged();
    }

    public MaterialSection getCurrentSection() {
        return currentSection;
    }

    /**
     * Replaces frame_container with the section's fragment and sets the titles.
     */
    void showSection(MaterialSection section, String title) {
        currentSection = section;
        toolbar.setBackgroundColor(section.sectionColor);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, (Fragment) section.target).commit();
        setTitle(title);
        adapter.notifyDataSetChanged();
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Rows of the drawer list: a section is its icon and title, a divisor a thin grey line.
     */
    class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) == DIVISOR ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return items.get(position) != DIVISOR;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (items.get(position) == DIVISOR) {
                View line = convertView;
                if (line == null) {
                    line = new View(MaterialNavigationDrawer.this);
                    line.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    line.setBackgroundColor(Color.LTGRAY);
                }
                return line;
            }
            MaterialSection section = (MaterialSection) items.get(position);
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(MaterialNavigationDrawer.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), dp(12), dp(16), dp(12));
                row.setCompoundDrawablePadding(dp(24));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            Drawable icon = getResources().getDrawable(section.icon);
            icon.setBounds(0, 0, dp(24), dp(24));
            row.setCompoundDrawables(icon, null, null, null);
            row.setText(section.getTitle());
            row.setTextColor(section.sectionColor);
            // The section on show is marked with a light background.
            row.setBackgroundColor(section == currentSection ? 0x1F000000 : Color.TRANSPARENT);
            return row;
        }
    }
}
