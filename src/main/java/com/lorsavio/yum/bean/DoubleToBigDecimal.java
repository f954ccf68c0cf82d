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
        // Going through Double keeps the exact binary value: 0.1 becomes
        // 0.1000000000000000055511151231257827..., not 0.1. A null value stays null.
        Double value = parser.parseObject(Double.class);
        if(value!=null){
            return (T)new BigDecimal(value);
        }
        return null;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

}
