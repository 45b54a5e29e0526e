/*
 * Hosts four tabs, titled Search, Booking, Ticket and Inquiry, in a ViewPager tied to a TabLayout,
 * and builds them only when the network is available. Without network, a dialog is shown, and a
 * true result through onResult runs loadTabs again. The page listener stores the selected position
 * in currentTab. That position sets the activity title and lets handleBackPress pass back presses
 * to the booking tab's web view.
 */
package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import er.luster.gsrtc.R;
import er.luster.gsrtc.Utils.Utility;
import er.luster.gsrtc.fragments.TicketInquiryFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHolder;

public class CategoryFragment extends Fragment implements CallbackHolder.BooleanCallback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;
    /**
     * Kept on the fragment instance, so rebuilding the pager returns to the last selected tab.
     */
    private int currentTab = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container , false);
        initViews();
        return rootView;
    }

    Bundle bundle;

    private void initViews() {
        getActivity().setTitle("Search For Bus");
        bundle = new Bundle();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        loadTabs();
    }

    private void loadTabs() {
        if (Utility.isNetworkAvailable(getContext())) {
            setupViewPager(viewPager);
            // With four tabs, a limit of 3 keeps every other page within reach of any position, so
            // all four pages stay created.
            viewPager.setOffscreenPageLimit(3);
        } else {
            Utility.showDialog(getContext(), new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used, so the tab fragments live and go with this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes positions 0 to 3, which onPageSelected's titles and
        // handleBackPress's check for booking at 1 depend on.
        adapter.addFragment(new SearchTab(), "Search");
        adapter.addFragment(new BookingTab(),"Booking");
        adapter.addFragment(new TicketInquiryFragment(), "Ticket");
        adapter.addFragment(new InquiryTab(), "Inquiry");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    // Keeps the activity title in step with the selected tab
    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored for handleBackPress and for restoring the position when the pager is rebuilt.
            currentTab = position;
            if(position == 0){
                getActivity().setTitle("Search For Bus");
            }else if(position == 1){
                getActivity().setTitle("Book Your Bus Ticket");
            }else if(position == 2){
                getActivity().setTitle("Ticket Inquiry");
            }else if(position == 3){
                getActivity().setTitle("Contact Bus Depot");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists filled together by addFragment, so one position indexes both a fragment
         * and its title.
         */
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager, not a new one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            loadTabs();
        }
    }

    // Lets the booking tab's web view go back before the activity handles the back press
    public boolean handleBackPress() {
        // Only acts while the booking tab is selected, searching the pager's view tree for the web
        // view. It returns true when it consumed the press, and false so the caller handles it.
        if (currentTab == 1) {
            WebView webView = (WebView) viewPager.findViewById(R.id.content_webView);
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
