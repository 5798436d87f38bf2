/*
 * Groups a list of AppInfo entries through an AssortPinyinList and feeds an expandable list with
 * one header per group and rows of up to four apps. The constructor copies the entries into
 * assort's hash list and sorts once. All later calls read only assort, so later changes to the
 * passed list are not shown. getChildrenCount and getChildView share the same four-per-row
 * arithmetic, and taps on an app slot are forwarded to the registered OnItemCheckListenter.
 */
package com.dradenor.lock.lock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenor.lock.AppInfo;
import com.dradenor.lock.R;
import com.dradenor.lock.activity.AssortPinyinList;
import com.dradenor.lock.lock.util.comparator.AppComparator_CN;
import com.dradenor.lock.lock.util.comparator.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将传进来的应用列表按拼音首字母分组，每一行显示四个应用
 * strList 为 null 时按空列表处理
 * 尽量不要在这里面修改已加载的strList,因为strList是传引用进来的
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the grouped, sorted apps; every adapter getter reads positions from its hash list.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    /**
     * Comparator used to order the group keys in sort().
     */
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Kept as the caller's reference; it is read only while sort() fills assort.
     */
    private List<AppInfo> strList;

    /**根据拼音来排列应用列表
     * @param ctx 上下文
     * @param strs 待排序的应用列表
     */
    public PinyinAdapter(Context ctx, List<AppInfo> strs) {
        context = ctx;
        inflater=LayoutInflater.from(context);
        strList=strs;
        // Substituting an empty list lets sort() iterate without a null check and yields zero
        // groups.
        if (strList==null) strList=new ArrayList<AppInfo>();
        sort();
    }

    /**
     * Fills assort from strList, orders the groups with cnSort, then sorts each group's apps with
     * AppComparator_CN; it runs only from the constructor.
     */
    private void sort()
    {
        for (AppInfo s : strList) {
            assort.getHashList().add(s);
        }
        assort.getHashList().sortKeyComparator(cnSort);
        for(int i=0;i<assort.getHashList().size();++i)
        {
            Collections.sort(assort.getHashList().getValueListIndex(i),new AppComparator_CN());
        }
    }





    /**
     * Views for one row's four slots; index i matches the box_app_, chk_app_, txt_app_name_ and
     * img_icon_ ids ending in i+1.
     */
    class ChildViewHolder
    {
        RelativeLayout[] layout = new RelativeLayout[4];
        TextView[] appName = new TextView[4];
        ImageView[] appIcon = new ImageView[4];
        ImageView[] appBg = new ImageView[4];
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return  assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The row position within its group serves as the id.
        return  childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Log.i("222", "group = " + groupPosition);
        Log.i("222", "child = " + childPosition);
        // A fresh row is inflated on every call instead of reusing convertView, so each slot
        // starts from the layout's default visibility and no earlier hiding carries over.
        ChildViewHolder viewHolder = new ChildViewHolder();
        convertView = inflater.inflate(R.layout.select_apps_item, null);
        viewHolder.layout[0] = (RelativeLayout)convertView.findViewById(R.id.box_app_1);
        viewHolder.layout[1] = (RelativeLayout)convertView.findViewById(R.id.box_app_2);
        viewHolder.layout[2] = (RelativeLayout)convertView.findViewById(R.id.box_app_3);
        viewHolder.layout[3] = (RelativeLayout)convertView.findViewById(R.id.box_app_4);
        viewHolder.appBg[0] = (ImageView)convertView.findViewById(R.id.chk_app_1);
        viewHolder.appBg[1] = (ImageView)convertView.findViewById(R.id.chk_app_2);
        viewHolder.appBg[2] = (ImageView)convertView.findViewById(R.id.chk_app_3);
        viewHolder.appBg[3] = (ImageView)convertView.findViewById(R.id.chk_app_4);
        viewHolder.appName[0] = (TextView)convertView.findViewById(R.id.txt_app_name_1);
        viewHolder.appName[1] = (TextView)convertView.findViewById(R.id.txt_app_name_2);
        viewHolder.appName[2] = (TextView)convertView.findViewById(R.id.txt_app_name_3);
        viewHolder.appName[3] = (TextView)convertView.findViewById(R.id.txt_app_name_4);
        viewHolder.appIcon[0] = (ImageView)convertView.findViewById(R.id.img_icon_1);
        viewHolder.appIcon[1] = (ImageView)convertView.findViewById(R.id.img_icon_2);
        viewHolder.appIcon[2] = (ImageView)convertView.findViewById(R.id.img_icon_3);
        viewHolder.appIcon[3] = (ImageView)convertView.findViewById(R.id.img_icon_4);
        convertView.setTag(viewHolder);
        for(int i=0;i<4;++i)
        {
            int num = assort.getHashList().getValueListIndex(groupPosition).size();
            Log.i("222", "child num = " + num);
            // Row r covers indices 4r to 4r+3; with 9 apps in the group, row 2 shows index 8 in
            // slot 0 and hides slots 1 to 3.
            if (childPosition*4+i<num) {
                final AppInfo appInfo = assort.getHashList().getValueIndex(groupPosition, childPosition*4+i);
                // A null entry leaves the slot with the layout's default content and no click
                // listener.
                if (appInfo == null) {
                    continue;
                }
                viewHolder.appIcon[i].setImageDrawable(appInfo.getAppIcon());
                viewHolder.appName[i].setText(appInfo.getAppName());
                // The appBg image stays visible only for apps whose bChecked flag is set.
                if (!appInfo.bChecked) {
                    viewHolder.appBg[i].setVisibility(View.INVISIBLE);
                }
                viewHolder.layout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be unset, in which case the tap does nothing.
                        if (onItemCheckListenter != null) {
                            onItemCheckListenter.OnItemCheck(appInfo);
                        }
                    }
                });
            }else{
                viewHolder.layout[i].setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up: 9 apps give 9/4 = 2 full rows plus 1 for the remainder, so 3 rows; 8 apps
        // give exactly 2.
        int nCount = assort.getHashList().getValueListIndex(groupPosition).size()/4;
        if (assort.getHashList().getValueListIndex(groupPosition).size()%4!=0) {
            nCount+=1;
        }
        return nCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return  assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return  groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView = null;
        // Group headers are reused; the TextView is cached as the view's tag so recycled headers
        // skip findViewById.
        if(convertView==null)
        {
            convertView = inflater.inflate(R.layout.select_apps_group_item, null);
            textView = (TextView)convertView.findViewById(R.id.txt_group);
            convertView.setClickable(true);
            convertView.setTag(textView);
        }else{
            textView = (TextView)convertView.getTag();
        }
        // The header text is derived from the group's first app, at index 0, through
        // assort.getFirstChar.
        textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live AssortPinyinList, so changes a caller makes to it affect what this adapter
     * reports.
     */
    public AssortPinyinList getAssort()
    {
        return assort;
    }

    private OnItemCheckListenter onItemCheckListenter;

    /**
     * The field is read at click time, so a listener set after rows are bound still receives taps.
     */
    public void setOnItemCheckListenter(OnItemCheckListenter listenter) {
        onItemCheckListenter = listenter;
    }

    public interface OnItemCheckListenter {
        /**
         * Called with the tapped app; the adapter does not use the returned value.
         */
        boolean OnItemCheck(AppInfo info);
    }
}
