/*
 * Converts between Java collections and the org.json.alipay.a_2 type, which this class reads
 * through a count a() and an indexed a(i). Writing walks any Iterable and collects each element,
 * as returned by f_2.b, into a new ArrayList in iteration order. Reading picks a concrete
 * collection for the declared type. It then adds each element, passed to e_2.a with the first
 * generic type argument, in index order. a(Class) accepts every Collection subtype.
 */
package com.alipay.a.a;

import messages.ErrorMessages;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public final class b_2 implements i_2, j_2
{

    /**
     * Checks run in a fixed order and the first match wins. A declared Collection or Set gets a
     * HashSet, a List gets an ArrayList and a SortedSet gets a TreeSet. A concrete class such as
     * LinkedList falls through to its no-arg constructor. The exact AbstractCollection test must
     * come first, because AbstractCollection is also assignable from HashSet.
     */
    private static Collection<Object> a(Class<?> class1, Type type)
    {
        if (class1 == AbstractCollection.class)
        {
            return new ArrayList();
        }
        if (class1.isAssignableFrom(HashSet.class))
        {
            return new HashSet();
        }
        if (class1.isAssignableFrom(LinkedHashSet.class))
        {
            return new LinkedHashSet();
        }
        if (class1.isAssignableFrom(TreeSet.class))
        {
            return new TreeSet();
        }
        if (class1.isAssignableFrom(ArrayList.class))
        {
            return new ArrayList();
        }
        if (class1.isAssignableFrom(EnumSet.class))
        {
            // The enum class comes from the first type argument, so EnumSet<Color> yields an empty
            // set typed to Color.
            if (type instanceof ParameterizedType)
            {
                return EnumSet.noneOf((Class)((ParameterizedType)type).getActualTypeArguments()[0]);
            } else
            {
                return EnumSet.noneOf((Class) Object.class);
            }
        }
        // Any failure of the reflective constructor, such as on an interface or a class without an
        // accessible no-arg constructor, is rethrown as IllegalArgumentException with a message
        // built from the class.
        try
        {
            return (Collection) class1.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(ErrorMessages.withClass(class1, new StringBuilder("create instane error, class ")));
        }
    }

    @Override
    public final Object a(Object obj)
    {
        // obj must be an Iterable, or the cast throws ClassCastException. The result is a new
        // ArrayList even when the source was a Set.
        ArrayList arraylist = new ArrayList();
        for (Object obj1 : (Iterable) obj)
        {
            arraylist.add(f_2.b(obj1));
        }

        return arraylist;
    }

    @Override
    public final Object a(Object obj, Type type)
    {
        // Only an object whose runtime class is exactly org.json.alipay.a_2 is read. Subclasses
        // and other values give null, and a null obj throws NullPointerException here.
        if(!obj.getClass().equals(org.json.alipay.a_2.class)) {
            return null;
        }
        Class class1 = com.alipay.a.b.a_2.a(type);
        org.json.alipay.a_2 jsonArray = (org.json.alipay.a_2) obj;
        // The collection is created before the generic check, so for a raw type an uncreatable
        // class fails in the factory first.
        Collection collection = a(class1, type);
        if (!(type instanceof ParameterizedType))
        {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        // List<String> hands String to e_2.a for every element.
        Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
        for (int i = 0; i < jsonArray.a(); i++)
        {
            collection.add(e_2.a(jsonArray.a(i), itemType));
        }

        return collection;
    }

    @Override
    public final boolean a(Class<?> class1)
    {
        // True for interfaces and implementations alike, such as List, Set and EnumSet, and false
        // for arrays and maps.
        return Collection.class.isAssignableFrom(class1);
    }
}
