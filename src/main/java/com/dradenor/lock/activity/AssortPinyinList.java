/*
 * Groups AppInfo items into buckets keyed by one index letter taken from the first character of
 * the app name. A Chinese character becomes its uppercase pinyin initial, a Latin letter becomes
 * uppercase, and anything else becomes #. This key function is handed to a HashList, which callers
 * read through getHashList.
 */
package com.dradenor.lock.activity;

import com.dradenor.lock.AppInfo;
import com.dradenor.lock.lock.util.HashList;
import com.dradenor.lock.lock.util.KeySort;

import net.sourceforge.pinyin4j.PinyinHelper;

///Listitem 为需要分类的对象  
//put数据需要自己根据对象提取关键字。  
// 通过listitem getAssort().getHashList();来获取分类好的数据   
public class AssortPinyinList {  
  
    private HashList<String, AppInfo> hashList = new HashList<String, AppInfo>(  
            new KeySort<String, AppInfo>() {  
                @Override  
                public String getKey(AppInfo v) {  
                    return getFirstChar(v);  
                }  
  
                public String getKey(String value) {  
                    return getFirstChar(value);  
                }  
            });  
  
    public String getFirstChar(String value) {  
        String key = null;  
        // An empty name throws here, since it has no first character.
        char c = value.charAt(0);  
        // 取得全拼  
        String[] pyarray = PinyinHelper.toHanyuPinyinStringArray(c);  
        if (pyarray == null) {// 不是汉字  
            // 97 to 122 are a to z, so subtracting 32 maps b to B; a digit such as 7 matches
            // neither range and falls to #.
            if (c >= 97 && c <= 122) {// 如果是小写转换成大写  
                c -= 32;  
            }  
            if (c >= 65 && c <= 90) {// 如果是大写就使用  
                key = String.valueOf(c);  
            } else {// 非法的key使用#替代  
                key = "#";  
            }  
        } else {  
        	// Pinyin readings start with a lowercase letter, so subtracting 32 uppercases it; a
        	// reading starting with z gives the key Z.
        	char first = pyarray[0].charAt(0);
        	// 小写转大写
        	first -= 32;
            key = String.valueOf(first);
        }  
        if (key == null) {  
            key = "?";  
        }  
        return key;  
    }  
  
    public HashList<String, AppInfo> getHashList() {  
        return hashList;  
    }  
  
    public String getFirstChar(AppInfo valueIndex) {  
        String key = null;  
        String value = valueIndex.AppName;  
  
        key = getFirstChar(value);  
        return key;  
    }  
}
