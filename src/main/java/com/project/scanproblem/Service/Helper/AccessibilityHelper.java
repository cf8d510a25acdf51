/*
 * Collects accessibility nodes from a tree by depth-first, pre-order recursion. ANgetText and
 * ANgetDesc each create a list, hand it to a private recursive walker, and return it filled in
 * visit order. A null name or class argument matches any value for that criterion, but a node must
 * still have non-null text (or content description) to match. A null node matches nothing, and its
 * children are not walked.
 */
package com.project.scanproblem.Service.Helper;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;

public class AccessibilityHelper {

  public static ArrayList<AccessibilityNodeInfo> ANgetDesc(AccessibilityNodeInfo rootInfo, String DescName, String ClassName) {
    ArrayList<AccessibilityNodeInfo> arrayList = new ArrayList<>();
    getDesc(arrayList, rootInfo, DescName, ClassName);
    return arrayList;
  }

  public static ArrayList<AccessibilityNodeInfo> ANgetText(AccessibilityNodeInfo rootInfo, String TextName, String ClassName) {
    ArrayList<AccessibilityNodeInfo> arrayList = new ArrayList<>();
    getText(arrayList, rootInfo, TextName, ClassName);
    return arrayList;
  }

  /**
   * A node matches when its text is non-null, equals titleName exactly and case-sensitively, and
   * its class name equals ClassName; null titleName or ClassName accepts any value. Example: text
   * "OK" with class android.widget.Button matches ("OK", null) but not ("ok", null).
   */
  public static boolean FilterText(AccessibilityNodeInfo info, String titleName, String ClassName) {
    try {
      CharSequence title = info.getText();
      if (title != null) {
        if (titleName == null || title.toString().equals(titleName)) {
          if (ClassName == null) {
            return true;
          } else {
            CharSequence cn = info.getClassName();
            return (cn != null && cn.toString().equals(ClassName));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The node is checked before its children, so each parent appears in the list ahead of its
   * descendants. For a null child, FilterText returns false and getChildCount throws, and the
   * catch absorbs that.
   */
  private static void getText(ArrayList<AccessibilityNodeInfo> arrayList, AccessibilityNodeInfo info, String titleName, String ClassName) {
    if (FilterText(info, titleName, ClassName)) {
      arrayList.add(info);
    }
    try {
      int count = info.getChildCount();
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          getText(arrayList, info.getChild(i), titleName, ClassName);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies the same rules as FilterText but to getContentDescription. Here errors are silently
   * ignored rather than printed.
   */
  private static void getDesc(ArrayList<AccessibilityNodeInfo> arrayList, AccessibilityNodeInfo info, String descName, String ClassName) {
    try {
      CharSequence desc = info.getContentDescription();
      if (desc != null) {
        if (descName == null) {
          if (ClassName == null) {
            arrayList.add(info);
          } else {
            CharSequence cn = info.getClassName();
            if (cn != null && cn.toString().equals(ClassName)) {
              arrayList.add(info);
            }
          }
        } else if (desc.toString().equals(descName)) {
          if (ClassName == null) {
            arrayList.add(info);
          } else {
            CharSequence cn = info.getClassName();
            if (cn != null && cn.toString().equals(ClassName)) {
              arrayList.add(info);
            }
          }
        }
      }
    } catch (Exception ignored) {}
    try {
      int count = info.getChildCount();
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          getDesc(arrayList, info.getChild(i), descName, ClassName);
        }
      }
    } catch (Exception ignored) {}
  }

}
