/*
 * Turns a reflected method's generic parameter types and generic return type into TypeDiscoverInfo
 * values by handing each Type to ReflectionUtils.discoverType.
 */
package com.fendatro.media.net.utilss.reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MethodParameterDiscover {
    public static List<TypeDiscoverInfo> discoverParameter(Method method) {
        Type[] paramTypeList = method.getGenericParameterTypes();
        List<TypeDiscoverInfo> lsRet = new ArrayList<TypeDiscoverInfo>();
        // Gives one entry per declared parameter, in declaration order. A method with no
        // parameters yields an empty list rather than null.
        for(Type paramType : paramTypeList) {
            TypeDiscoverInfo discoverInfo = ReflectionUtils.discoverType(paramType);
            lsRet.add(discoverInfo);
        }
        return lsRet;
    }

    public static TypeDiscoverInfo discoverReturnType(Method method) {
        Type returnType = method.getGenericReturnType();

        return ReflectionUtils.discoverType(returnType);
    }
}
