package app.sessionlist;

import androidx.fragment.app.h0_2;
import androidx.fragment.app.z_2;

import java.util.List;

import session.SessionWithParameterSummaries;

/**
 * The page count is pages.size(). pages is a public field and must not be null when the count is
 * read.
 */
public final class ModulePagerAdapter extends h0_2 {
    public List<SessionWithParameterSummaries> pages;

    public ModulePagerAdapter(z_2 fragmentManager, List<SessionWithParameterSummaries> pages) {
        super(fragmentManager);

        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
