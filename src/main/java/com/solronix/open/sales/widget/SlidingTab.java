/*
 * Shows a bar of four tabs inflated from one layout, each made of a container, a text and an icon.
 * Each container gets its own listener object holding this view. Those listeners read the text,
 * icon and listener fields through the static accessors, restyle the tabs, store the index (0
 * real-time, 1 announcement, 2 message, 3 press centre) and call TabClickListener. setTabIndex
 * selects a tab in code by simulating a click, so it goes through the same duplicate-click filter.
 * The selected index survives state saving through SavedState.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solronix.open.sales.R;

public class SlidingTab extends LinearLayout {

    public RelativeLayout announcementTab;
    public RelativeLayout realTimeTab;
    public RelativeLayout messageTab;
    public RelativeLayout pressCenterTab;

    public TextView realTimeText;
    public TextView announcementText;
    public TextView messageText;
    public TextView pressCenterText;

    public ImageView realTimeIcon;
    public ImageView announcementIcon;
    public ImageView messageIcon;
    public ImageView pressCenterIcon;

    /**
     * Set through setTabClickListener. While it is null, clicks still restyle the tabs but neither
     * store nor report an index.
     */
    public TabClickListener tabClickListener;
    /**
     * Starts at 0, while the listeners set it to 0 to 3 only on accepted clicks with a listener
     * present.
     */
    public int tabIndex = 0;

    public SlidingTab(Context context) {
        super(context);
        initViews(context);
    }

    public SlidingTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SlidingTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the layout's children to this view, so every findViewById below looks inside
        // it. The casts require those ids to be RelativeLayout, TextView and ImageView.
        LayoutInflater.from(context).inflate(R.layout.layout_sliding_tab, this);
        announcementTab = (RelativeLayout) findViewById(R.id.linearLayout_sliding_tab_announcement);
        messageTab = (RelativeLayout) findViewById(R.id.linearLayout_sliding_tab_message);
        pressCenterTab = (RelativeLayout) findViewById(R.id.linearLayout_sliding_tab_press_center);
        realTimeTab = (RelativeLayout) findViewById(R.id.linearLayout_sliding_tab_real_time);

        announcementText = (TextView) findViewById(R.id.textView_sliding_tab_announcement);
        realTimeText = (TextView) findViewById(R.id.textView_sliding_tab_real_time);
        messageText = (TextView) findViewById(R.id.textView_sliding_tab_message);
        pressCenterText = (TextView) findViewById(R.id.textView_sliding_tab_press_center);

        announcementIcon = (ImageView) findViewById(R.id.imageView_sliding_tab_announcement);
        realTimeIcon = (ImageView) findViewById(R.id.imageView_sliding_tab_real_time);
        messageIcon = (ImageView) findViewById(R.id.imageView_sliding_tab_message);
        pressCenterIcon = (ImageView) findViewById(R.id.imageView_sliding_tab_press_center);

        // Each listener keeps a reference to this view, so it can reach the fields through the
        // static accessors.
        realTimeTab.setOnClickListener(new SlidingTab$1(this));

        announcementTab.setOnClickListener(new SlidingTab$2(this));

        messageTab.setOnClickListener(new SlidingTab$3(this));

        pressCenterTab.setOnClickListener(new SlidingTab$4(this));
    }

    // Accessors used by the tab click listeners
    public static int assignTabIndex(SlidingTab tab, int index) {
        // Returns the index it stores.
        tab.tabIndex = index;
        return index;
    }

    public static TextView getRealTimeText(SlidingTab tab) {
        return tab.realTimeText;
    }

    public static TextView getAnnouncementText(SlidingTab tab) {
        return tab.announcementText;
    }

    public static TextView getMessageText(SlidingTab tab) {
        return tab.messageText;
    }

    public static TextView getPressCenterText(SlidingTab tab) {
        return tab.pressCenterText;
    }

    public static ImageView getRealTimeIcon(SlidingTab tab) {
        return tab.realTimeIcon;
    }

    public static ImageView getAnnouncementIcon(SlidingTab tab) {
        return tab.announcementIcon;
    }

    public static ImageView getMessageIcon(SlidingTab tab) {
        return tab.messageIcon;
    }

    public static ImageView getPressCenterIcon(SlidingTab tab) {
        return tab.pressCenterIcon;
    }

    public static TabClickListener getTabClickListener(SlidingTab tab) {
        return tab.tabClickListener;
    }

    public static int getTabIndex(SlidingTab tab) {
        return tab.tabIndex;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below; other Parcelable types
        // throw ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setTabIndex compares against the current tabIndex before it is overwritten, so a
        // differing saved index triggers a click on that tab.
        setTabIndex(savedState.tabIndex);
        // Assigned directly as well, because the click in setTabIndex may be filtered or skip the
        // index when no listener is set.
        tabIndex = savedState.tabIndex;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Example: with the message tab selected, the saved state carries 2, written after the
        // parent's state.
        SavedState savedState = new SavedState(superState, tabIndex);
        return savedState;
    }

    public void setTabIndex(int index) {
        // Selecting the already current index does nothing, so no callback fires.
        if (tabIndex == index) return;
        RelativeLayout tab;
        switch (index){
            case 0:
                tab = realTimeTab;
                break;
            case 1:
                tab = announcementTab;
                break;
            case 2:
                tab = messageTab;
                break;
            case 3:
                tab = pressCenterTab;
                break;
            default:
                // Indices outside 0 to 3 are ignored.
                return;
        }
        // Runs the tab's click listener, so the restyling, index update and callback all happen
        // there, subject to the duplicate-click interval.
        tab.performClick();
    }

    public void setTabClickListener(TabClickListener listener){
        tabClickListener = listener;
    }

    /**
     * Receives the index of the newly selected tab, from 0 to 3.
     */
    public interface TabClickListener{
        void onTabSelected(int tabIndex);
    }

    /**
     * Stores the selected index next to the parent view state.
     */
    public static class SavedState extends BaseSavedState {
        public int tabIndex;

        private SavedState(Parcel source) {
            super(source);
            // Reads the index after the parent's fields, in the same order as writeToParcel writes
            // them.
            tabIndex = source.readInt();
        }

        public SavedState(Parcelable superState, int tabIndex) {
            super(superState);
            this.tabIndex = tabIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(tabIndex);
        }

        /**
         * Used by the Parcelable framework to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
