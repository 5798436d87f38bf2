package com.dradenor.lock.lock.util.comparator;

import java.util.Comparator;

/**
 * Orders the group keys as the index bar shows them: "A" to "Z", then "#".
 */
public class LanguageComparator_CN implements Comparator<String> {
    @Override
    public int compare(String ostr1, String ostr2) {
        if (ostr1.equals(ostr2)) {
            return 0;
        }
        if ("#".equals(ostr1)) {
            return 1;
        }
        if ("#".equals(ostr2)) {
            return -1;
        }
        return ostr1.compareTo(ostr2);
    }
}
