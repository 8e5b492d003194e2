/*
 * Converts objects to and from Java serialization byte arrays. After reading an object back,
 * deserialize walks its public ArrayList fields and any list it was given, replacing each null
 * ArrayList field with an empty one and recursing into non-null lists. Both methods report
 * failures and return null instead of throwing, though serialize catches only IOException.
 */
package com.cyveren.recipehd.converter;

import com.cyveren.lib.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;

public class ObjectSerializer {

    public static Object deserialize(byte[] bytes) {
        Object retVal = null;
        InputStream bais = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            retVal = ois.readObject();
            // Runs before returning so callers can iterate list fields without null checks. An
            // exception here also discards the object just read, and null is returned.
            initListFields(retVal);
        } catch (Exception e) {
            // Any failure, including ClassNotFoundException for an unknown class in the stream or
            // a read of a null object reaching initListFields, ends here with a null result.
            retVal = null;
            DebugLog.reportException(e);
        } finally {
            // A null bytes argument fails inside the ByteArrayInputStream constructor and leaves
            // bais null. The NullPointerException from close is then swallowed by the empty catch.
            try {
                bais.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    /**
     * Returns null when writing fails with an IOException, for example NotSerializableException
     * when the graph holds a value whose class is not Serializable.
     */
    public static byte[] serialize(Object object) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            bytes = baos.toByteArray();
        } catch (IOException e) {
            System.err.println(e);
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    // null的list初始化
    @SuppressWarnings("unchecked")
    private static void initListFields(Object obj) throws IllegalAccessException {

        // A list's elements are visited in turn. Otherwise only public fields are visited,
        // including inherited ones.
        if (obj instanceof ArrayList) {
            for (Object element : (ArrayList) obj) {
                initListFields(element);
            }
            return;
        }
        // A null obj, whether the stored object itself or a null list element, throws
        // NullPointerException here, which makes deserialize return null.
        Field[] fields = obj.getClass().getFields();
        int i = 0;
        for (; i < fields.length; i++) {
            Field field = fields[i];

            String type = field.getType().getName();
            String name = field.getName();
            // Matches only fields declared exactly as ArrayList, by type name, so fields typed as
            // List are skipped. The cast assumes a declared element type such as
            // ArrayList<Comment>. A raw ArrayList field throws ClassCastException.
            if (type.equals("java.util.ArrayList")) {
                Class clz = (Class<Object>) ((ParameterizedType) field
                        .getGenericType()).getActualTypeArguments()[0];
                if (field.get(obj) == null) {

                    // The ten-slot typed array is copied into a new list, which is then cleared,
                    // so the field ends as an empty ArrayList.
                    ArrayList ar = new ArrayList(Arrays.asList((Object[]) Array.newInstance(clz, 10)));
                    ar.clear();
                    field.set(obj, ar);
                } else {
                    // A non-null list is kept. Its elements are visited so nested beans get the
                    // same treatment, for example each Comment in replys.
                    ArrayList ar = (ArrayList) field.get(obj);
                    for (int j = 0; j < ar.size(); j++) {
                        initListFields(ar.get(j));
                    }
                }

            }
        }
    }

}
