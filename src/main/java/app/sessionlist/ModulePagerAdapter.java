package app.sessionlist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.navigation.SessionDetailTabFragment;

import java.util.List;

import session.SessionWithParameterSummaries;

/**
 * The page count is pages.size(). pages is a public field and must not be null when the count is
 * read.
 */
public final class ModulePagerAdapter extends FragmentStatePagerAdapter {
    public List<SessionWithParameterSummaries> pages;

    public ModulePagerAdapter(FragmentManager fragmentManager, List<SessionWithParameterSummaries> pages) {
        super(fragmentManager);

        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * (Missing; nothing else creates the tab fragment.) Each page is a session tab, which shows the
     * session that the activity-scoped SessionDetailViewModel holds.
     */
    @Override
    public Fragment getItem(int position) {
        return new SessionDetailTabFragment();
    }
}
