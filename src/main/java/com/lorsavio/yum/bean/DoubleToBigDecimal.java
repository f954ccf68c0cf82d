package com.lorsavio.yum.bean;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * 格式化BigDecimal
 *
 */
public class DoubleToBigDecimal implements ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // Parsing straight to BigDecimal keeps the decimal as sent: 0.1 stays 0.1,
        // not its binary double expansion. A null value stays null.
        BigDecimal value = parser.parseObject(BigDecimal.class);
        if(value!=null){
            return (T)value;
        }
        return null;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

}
