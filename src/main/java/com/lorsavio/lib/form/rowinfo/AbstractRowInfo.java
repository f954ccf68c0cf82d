/*
 * Serializable description of one form row, which Row subclasses read in bindInfo and createView
 * to set up their views and output keys. Each subclass names its kind through getRowType and adds
 * its own settings. This base holds the shared ones: label, hint, key, required flag and
 * validators, defaults, display flags, padding, margins, text styling, submit and receive keys,
 * section id and listeners. Most members are plain properties. The few with logic are the
 * per-instance id taken from a static counter, the lazily created validator list and the
 * receive-key fallback.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.component.render.IRenderFunction;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.link.ILink;
import com.lorsavio.lib.form.link.LinkType;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.validator.ValidateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRowInfo implements Serializable{

	/**
	 * Java serialization checks this value when reading; a mismatch with the stored stream makes
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2895102668767296194L;

	public static final int ALIGNTYPE_RIGHT=0;
	public static final int ALIGNTYPE_LEFT=1;
	public static final int ALIGNTYPE_CENTER=2;
	public static final int ALIGNTYPE_LEFT2=3;
	public static final int ALIGNTYPE_LEFT_LEFT=4;//左-左
	public static final int ALIGNTYPE_RIGHT_LEFT=5;//右-左

	public static final int SUBMITTYPE_MAIN=0;
	public static final int SUBMITTYPE_SUB=1;
	public static final int SUBMITTYPE_SUB_WITH = 2;
	public static final int SUBMITTYPE_WORKFLOW = 3;
	public static final int SUBMITTYPE_WORKFLOW_ASSIGNMENTPARAMS = 4;

	protected String label;
	protected String hint;
	protected String key;
	protected boolean required;
	protected String emptyMsg;
	protected String defaultContent;
	protected String defaultValue;
	protected boolean canSubmit=true;
	protected boolean defaultHidden=false;
	protected ILink linkImp;
	protected LinkType linkType;
	protected boolean link=false;
	protected boolean readOnly;
	protected String width;
	protected Row.OnFormItemClickListner itemClickListner;
	protected Row.OnFormActivityResultListner activityResultListner;
	
	protected boolean syncToDb=true;
	/**
	 * Row views hide their divider when showSegment is true or showDivider is false, as
	 * FormTextRow and RemarkViewRow do.
	 */
	protected boolean showSegment=false;
	protected boolean showDivider =true;
	protected boolean showTopDivider =false;
	protected boolean contentBold;
	protected String submitKey;
	protected String receiveKey;
	/**
	 * Minus one marks padding as unset; FormTextRow applies padding only when a side is zero or
	 * more.
	 */
	protected int paddingTop =-1;
	protected int paddingBottom =-1;
	protected int submitType;
	/**
	 * Base default of 15. DatePickerRowInfo raises it to 20, and RemarkViewRow substitutes 50 only
	 * for zero or less.
	 */
	protected int maxLength=15;//默认的大小
	protected int contentTextColor;
	protected int labelColor;
	protected float contentTextSize;//valid when >0
	protected int marginLeft;
	protected int marginTop;
	protected int marginRight;
	protected int marginBottom;
	protected int contentAlignType;
	/**
	 * Private, unlike the other fields, so subclasses reach it only through getSectionid and
	 * setSectionid. TreeSelectRow offsets its request code by values of 1000 and up.
	 */
	private int sectionId;

	//used to show last data
	protected boolean showLastData;
	
	protected IRenderFunction render;
	
	protected List<ValidateInfo> validateInfoList;
	/**
	 * Shared by all instances. Because it is static it is not serialized, so a deserialized row
	 * keeps its stored rowId and leaves the counter untouched.
	 */
	private static int idCounter=0;
	protected int rowId;

	public AbstractRowInfo(){
		// Each construction takes the current counter value and then advances it, so ids follow
		// creation order until setId overwrites one.
		this.rowId = idCounter++;
	}

	public AbstractRowInfo(String key){
		// Assigns the id the same way as the no-argument constructor, then stores the key.
		this.rowId = idCounter++;
		this.key = key;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getEmptyMsg() {
		return emptyMsg;
	}
	public void setEmptyMsg(String emptyMsg) {
		this.emptyMsg = emptyMsg;
	}
	/**
	 * Subclasses return a fixed kind; for example, CheckBoxRowInfo gives RowType.CheckboxView.
	 */
	public abstract RowType getRowType();

	public void setRowType(RowType rowType) {
	}

	public List<ValidateInfo> getValidateInfoList() {
		return validateInfoList;
	}
	public void setValidateInfoList(List<ValidateInfo> validateInfoList) {
		this.validateInfoList = validateInfoList;
	}
	public void addValidateInfo(ValidateInfo validateInfo){
		// The list is created on the first add, so getValidateInfoList returns null until a
		// validator is added or a list is set.
		if(this.validateInfoList==null){
			this.validateInfoList=new ArrayList<ValidateInfo>();
		}
		this.validateInfoList.add(validateInfo);
	}

	public String getDefaultContent() {
		return defaultContent;
	}

	public void setDefaultContent(String defaultContent) {
		this.defaultContent = defaultContent;
	}

	public boolean isCanSubmit() {
		return canSubmit;
	}

	public void setCanSubmit(boolean canSubmit) {
		this.canSubmit = canSubmit;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isDefaultHidden() {
		return defaultHidden;
	}

	public void setDefaultHidden(boolean defaultHidden) {
		this.defaultHidden = defaultHidden;
	}

	public ILink getLinkImp() {
		return linkImp;
	}

	public void setLinkImp(ILink linkImp) {
		this.linkImp = linkImp;
	}

	public LinkType getLinkType() {
		return linkType;
	}

	public void setLinkType(LinkType linkType) {
		this.linkType = linkType;
	}
	
	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}
	public int getId(){
		return this.rowId;
	}
	
	/**
	 * Replaces the counter-assigned id; nothing here keeps two rows from sharing the same id.
	 */
	public void setId(int id){
		this.rowId = id;
	}
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isSyncToDb() {
		return syncToDb;
	}

	public void setSyncToDb(boolean syncToDb) {
		this.syncToDb = syncToDb;
	}

	public boolean isShowSegment() {
		return showSegment;
	}

	public void setShowSegment(boolean showSegment) {
		this.showSegment = showSegment;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public boolean isShowTopDivider() {
		return showTopDivider;
	}

	public void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}
	public Row.OnFormItemClickListner getItemClickListner() {
		return itemClickListner;
	}

	public void setItemClickListner(Row.OnFormItemClickListner itemClickListner) {
		this.itemClickListner = itemClickListner;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public boolean isContentBold() {
		return contentBold;
	}

	public void setContentBold(boolean contentBold) {
		this.contentBold = contentBold;
	}

	public Row.OnFormActivityResultListner getActivityResultListner() {
		return activityResultListner;
	}

	public void setActivityResultListner(Row.OnFormActivityResultListner activityResultListner) {
		this.activityResultListner = activityResultListner;
	}

	public int getSubmitType() {
		return submitType;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public String getSubmitKey() {
		return submitKey;
	}

	public void setSubmitKey(String submitKey) {
		this.submitKey = submitKey;
	}
	
	public String getReceiveKey() {
		return receiveKey;
	}
	
	public void setReceiveKey(String receiveKey) {
		this.receiveKey = receiveKey;
	}

	/**
	 *
	 * 获取接收输出的key
	 * @return	receiveKey，为空时返回key
	 */
	public String fetchReceiveKey(){
		// Only null falls back to key; an empty receiveKey is returned as it is.
		return receiveKey==null ? key : receiveKey;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getContentTextColor() {
		return contentTextColor;
	}

	public void setContentTextColor(int contentTextColor) {
		this.contentTextColor = contentTextColor;
	}

	/**
	 * With the default of 0, FormTextRow leaves the view's own text size unchanged.
	 */
	public float getContentTextSize() {
		return contentTextSize;
	}

	public void setContentTextSize(float contentTextSize) {
		this.contentTextSize = contentTextSize;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public int getContentAlignType() {
		return contentAlignType;
	}

	public void setContentAlignType(int contentAlignType) {
		this.contentAlignType = contentAlignType;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public boolean isShowLastData() {
		return showLastData;
	}

	public void setShowLastData(boolean showLastData) {
		this.showLastData = showLastData;
	}

	public IRenderFunction getRender() {
		return render;
	}

	public void setRender(IRenderFunction render) {
		this.render = render;
	}

	public int getSectionid() {
		return sectionId;
	}

	public void setSectionid(int sectionId) {
		this.sectionId = sectionId;
	}
}
