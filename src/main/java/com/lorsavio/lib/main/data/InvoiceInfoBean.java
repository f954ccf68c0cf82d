/*
 * Serializable holder for a company's invoicing details: name, address, landline, bank name and
 * account, taxpayer number, and the URL of an invoice-info QR code. It also carries creator and
 * updater fields. Every member is a plain getter or setter with no validation or conversion. An
 * unset String stays null, and an unset id or izDeleted stays 0. Because it implements
 * Serializable, the whole object can be put into an Intent extra or a Bundle as one value.
 */
package com.lorsavio.lib.main.data;

import java.io.Serializable;

/**
 *  公司信息对象
 */
public class InvoiceInfoBean implements Serializable
{
    /**
     * companyActualAddr : string
     * companyName : string
     * companyPhone : string
     * createBy : string
     * createDate : string
     * id : 0
     * invoiceInfoQrcodeUrl : string
     * izDeleted : 0
     * openingBankAccountNo : string
     * openingBankName : string
     * taxpayerIdNo : string
     * updateBy : string
     * updateDate : string
     */
    /**实际地址*/
    private String companyActualAddr;
    /**公司名称*/
    private String companyName;
    /**公司座机*/
    private String companyPhone;
    /**
     * Creator as a raw string. Like the other audit fields below, it is stored and returned
     * unchanged.
     */
    private String createBy;
    /**
     * Creation time kept as text. The class never parses it, so its format is whatever the caller
     * set.
     */
    private String createDate;
    /**
     * Numeric identifier. It is a primitive long, so an object that was never filled reports 0,
     * not null.
     */
    private long id;
    /**开票资料二维码*/
    private String invoiceInfoQrcodeUrl;
    /**
     * Integer flag that this class only stores and returns. It defaults to 0 when never set.
     */
    private int izDeleted;
    /**开户银行账号*/
    private String openingBankAccountNo;
    /**开户银行名称*/
    private String openingBankName;
    /**纳税人识别号*/
    private String taxpayerIdNo;
    private String updateBy;
    /**
     * Update time kept as unparsed text, the same as createDate.
     */
    private String updateDate;

    public String getCompanyActualAddr()
    {
        return companyActualAddr;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public String getCompanyPhone()
    {
        return companyPhone;
    }

    public String getCreateBy()
    {
        return createBy;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public long getId()
    {
        return id;
    }

    public String getInvoiceInfoQrcodeUrl()
    {
        return invoiceInfoQrcodeUrl;
    }

    public int getIzDeleted()
    {
        return izDeleted;
    }

    public String getOpeningBankAccountNo()
    {
        return openingBankAccountNo;
    }

    public String getOpeningBankName()
    {
        return openingBankName;
    }

    public String getTaxpayerIdNo()
    {
        return taxpayerIdNo;
    }

    public String getUpdateBy()
    {
        return updateBy;
    }

    public String getUpdateDate()
    {
        return updateDate;
    }

    public void setCompanyActualAddr(String companyActualAddr)
    {
        this.companyActualAddr = companyActualAddr;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setCompanyPhone(String companyPhone)
    {
        this.companyPhone = companyPhone;
    }

    public void setCreateBy(String createBy)
    {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setInvoiceInfoQrcodeUrl(String invoiceInfoQrcodeUrl)
    {
        this.invoiceInfoQrcodeUrl = invoiceInfoQrcodeUrl;
    }

    public void setIzDeleted(int izDeleted)
    {
        this.izDeleted = izDeleted;
    }

    public void setOpeningBankAccountNo(String openingBankAccountNo)
    {
        this.openingBankAccountNo = openingBankAccountNo;
    }

    public void setOpeningBankName(String openingBankName)
    {
        this.openingBankName = openingBankName;
    }

    public void setTaxpayerIdNo(String taxpayerIdNo)
    {
        this.taxpayerIdNo = taxpayerIdNo;
    }

    public void setUpdateBy(String updateBy)
    {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate)
    {
        this.updateDate = updateDate;
    }
}
