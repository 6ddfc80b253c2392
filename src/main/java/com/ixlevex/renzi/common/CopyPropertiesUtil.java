/*
 * Copies values between two objects by reflection, pairing each declared getter on the source with
 * the declared setter of the same suffix on the destination. Both copy methods skip null values
 * and empty collections, which leaves the destination's current value in place. One method filters
 * with an exclude list and the other copies only the listed names. Only methods declared directly
 * on each class are searched, not inherited ones.
 */
package com.ixlevex.renzi.common;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CopyPropertiesUtil {

    /**
     * Copies every matching property except those whose getter name contains "getId".
     */
    public static void copyProperties(Object origin, Object dest) throws Exception {
        copyPropertiesExclude(origin, dest, null);
    }

    /**
     * 复制对象的属性值，空值和空集合不复制
     *
     * @param origin  属性从哪里复制
     * @param dest    属性复制到哪里
     * @param exclude 过滤不复制的属性，属性名需为小写
     * @throws Exception
     */
    public static void copyPropertiesExclude(Object origin, Object dest, String[] exclude) throws Exception {

        List<String> list = null;
        if (exclude != null && exclude.length > 0) {
            list = Arrays.asList(exclude);
        }

        Method[] oms = origin.getClass().getDeclaredMethods();
        Method[] setms = dest.getClass().getDeclaredMethods();

        for (int i = 0; i < oms.length; i++) {
            Method setM;
            String mname, omname = oms[i].getName();
            // Any method name containing "get" qualifies, and the text after its first three
            // characters is taken as the property suffix. For example, getUserName gives
            // "UserName", which is checked against the exclude list as "username" and paired with
            // setUserName.
            if (omname.contains("get") && !omname.contains("getId") && (list == null || !list.contains(omname.substring(3).toLowerCase()))) {
                mname = "set" + omname.substring(3);
                setM = findMethodByName(setms, mname);

                if (setM != null) {
                    // The getter is invoked with no arguments, and any reflection exception
                    // propagates to the caller.
                    Object obj = oms[i].invoke(origin);
                    if (obj != null) {
                        if (obj instanceof Collection<?>) {
                            Collection<?> collection = (Collection<?>) obj;
                            if (collection.size() > 0) {
                                setM.invoke(dest, obj);
                            }
                        } else {
                            setM.invoke(dest, obj);
                        }
                    }
                }
            }
        }
    }

    /**
     * 复制对象的属性值，空值和空集合不复制
     *
     * @param origin  属性从哪里复制
     * @param dest    属性复制到哪里
     * @param include 包含需要复制的属性，属性名区分大小写
     * @throws Exception
     */
    public static void copyPropertiesInclude(Object origin, Object dest, String[] include) throws Exception {

        // A null or empty include list copies nothing.
        if (include == null || include.length <= 0) {
            return;
        }

        List<String> list = Arrays.asList(include);

        Method[] oms = origin.getClass().getDeclaredMethods();
        Method[] setms = dest.getClass().getDeclaredMethods();

        for (int i = 0; i < oms.length; i++) {
            Method setM;
            String mname, omname = oms[i].getName();
            if (omname.contains("get")) {
                // The property name is the suffix with its first letter lowercased. For example,
                // getUserName matches the include entry "userName" but not "username".
                String getFA = omname.substring(3, 4).toLowerCase();
                String getFB = omname.substring(4);
                if (list.contains(getFA + getFB)) {
                    mname = "set" + omname.substring(3);
                    setM = findMethodByName(setms, mname);
                    if (setM != null) {
                        Object obj = oms[i].invoke(origin);
                        if (obj != null) {
                            if (obj instanceof Collection<?>) {
                                Collection<?> collection = (Collection<?>) obj;
                                if (collection.size() > 0) {
                                    setM.invoke(dest, obj);
                                }
                            } else {
                                setM.invoke(dest, obj);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Linear search that returns the first method with exactly this name, ignoring parameter
     * types. With overloaded setters, the first one in the array order wins.
     */
    public static Method findMethodByName(Method[] methods, String name) {
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                return methods[i];
            }
        }

        return null;
    }


}
