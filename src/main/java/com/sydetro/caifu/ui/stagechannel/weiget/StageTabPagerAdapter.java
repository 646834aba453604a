/*
 * Fragment pager whose page count is fixed at construction, while page titles and fragments come
 * from a category list. getItem passes the position and that position's category to a factory set
 * after construction. Returning POSITION_NONE makes the pager treat every existing page as gone on
 * notifyDataSetChanged, so its fragments are rebuilt.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.sydetro.caifu.bean.bellbean.FindBellBean;

import java.util.List;

public class StageTabPagerAdapter extends FragmentStatePagerAdapter {

    private final int count;
    private List<FindBellBean.DataBean.StageCateBean> stageCates;
    private Context context;
    public StageTabPagerAdapter(FragmentManager fm, int count, List<FindBellBean.DataBean.StageCateBean> cates, Context ctx) {
        super(fm);
        // A null or empty list, or a count of zero or less, makes the constructor throw
        // ExceptionInInitializerError.
        if (cates == null || cates.isEmpty()) {
            throw new ExceptionInInitializerError("list can't be null or empty");
        }

        if(count <= 0) {
            throw new ExceptionInInitializerError("count value error");
        }
        // count is not tied to the list size: with count 5 and three categories, getItem and
        // getPageTitle throw IndexOutOfBoundsException at position 3.
        this.count = count;
        this.stageCates = cates;
        this.context = ctx;
        this.notifyDataSetChanged();
    }

    /**
     * getItem calls this factory without a null check, so it has to be set before the first page
     * is requested.
     */
    private StageTabFragmentFactory fragmentFactory;
    public interface StageTabFragmentFactory {
        Fragment createFragment(int position, FindBellBean.DataBean.StageCateBean cate);
    }

    public void setFragmentFactory(StageTabFragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.createFragment(position, stageCates.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return stageCates.get(position).getAlias_name();
    }
}
