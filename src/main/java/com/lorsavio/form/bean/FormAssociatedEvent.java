package com.lorsavio.form.bean;

/**
 * 表单联动事件：经EventBus发给表单视图
 */
public class FormAssociatedEvent {
}
