package com.lorsavio.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注实体类字段对应的数据库列，未标注的字段不读写数据库
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
    /**
     * 列名，为空时取字段名
     */
    String columnName() default "";

    /**
     * 是否主键
     */
    boolean id() default false;

    /**
     * 只读：查询时读取，插入时不写入
     */
    boolean readOnly() default false;
}
