/*
 * Fragment pager that also acts as the tab source for a vertical tab layout, with one page and one
 * tab for each stage category. Tab titles come from each category's alias name, styled with fixed
 * colours, sizes and backgrounds. Badges, icons and background resources are not supplied. Page
 * fragments come from a factory that has to be set before the pager requests its first item.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sydetro.caifu.bean.bellbean.StageMenuBean;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class StageMenuPagerAdapter extends FragmentStatePagerAdapter implements TabAdapter {


    List<StageMenuBean.DataBean.StageCateBean> stageCates;
    private Context context;
    public StageMenuPagerAdapter(FragmentManager fm, List<StageMenuBean.DataBean.StageCateBean> cates, Context ctx) {
        super(fm);
        // A null or empty category list makes the constructor throw ExceptionInInitializerError,
        // so a built adapter starts with at least one page.
        if (cates == null || cates.isEmpty()) {
            throw new ExceptionInInitializerError("list can't be null or empty");
        }

        if(cates.size() <= 0) {
            throw new ExceptionInInitializerError("count value error");
        }

        // The list is kept by reference, and getCount and getTitle read it on each call.
        this.stageCates = cates;
        this.context = ctx;
        this.notifyDataSetChanged();
    }

    /**
     * getItem calls this factory without a null check, so it has to be set before the pager first
     * asks for a fragment.
     */
    private StageMenuFragmentFactory fragmentFactory;
    public interface StageMenuFragmentFactory {
        Fragment createFragment(int position);
    }

    public void setFragmentFactory(StageMenuFragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        return stageCates != null? stageCates.size() : 0;
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {

        // Only the position is passed; the factory decides which category it stands for.
        return fragmentFactory.createFragment(position);
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        return null;
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        // A new title is built on every call. The content is the alias at that position, and the
        // colour, size and background pairs are the same for every tab.
        return new ITabView.TabTitle.Builder()
                .setContent(stageCates.get(position).getAlias_name())
                .setTextColor(Color.parseColor("#105070"), Color.parseColor("#333333"))
                .setTextSize(15, 16)
                .setBackgroundColor(Color.parseColor("#efeff4"), Color.WHITE)
                .build();
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }
}
