// Stand-in for indexablerecyclerview's IndexableEntity (library not served): an item sorted into the index by one field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
