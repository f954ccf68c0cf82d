/*
 * Fastjson serializer that writes a BigDecimal field as a JSON double instead of an exact decimal.
 */
package com.lorsavio.yum.bean;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * BigDecimal格式化
 */
public class BigDecimalToDouble implements ObjectSerializer {
    @Override
    public void write(JSONSerializer jsonSerializer, Object object, Object fieldName, Type type, int features) throws IOException {
        // A null value writes nothing at all, and an object of any other type throws
        // ClassCastException at the cast.
        if (object != null) {
            BigDecimal value = (BigDecimal)object;
            // doubleValue keeps only about 17 significant digits, so 12345678901234567890.12
            // becomes the double 1.2345678901234567E19.
            double newValue = value.doubleValue();
            jsonSerializer.write(newValue);
        }
    }
}
