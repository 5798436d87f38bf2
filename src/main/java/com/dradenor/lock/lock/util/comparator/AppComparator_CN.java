package com.dradenor.lock.lock.util.comparator;

import com.dradenor.lock.AppInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders apps by their names spelt out in pinyin: Han characters by their first reading without
 * its tone, other characters lower-cased, so "淘宝" (taobao) sorts beside "Taxi".
 */
public class AppComparator_CN implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo app1, AppInfo app2) {
        return toPinyin(app1.AppName).compareTo(toPinyin(app2.AppName));
    }

    private String toPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pyarray = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pyarray == null) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(pyarray[0].replaceAll("[0-9]", ""));
            }
        }
        return sb.toString();
    }
}
