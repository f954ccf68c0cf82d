/*
 * Bundles a ReportBrandMapBean of four String values with a list of ReportPageInfoBrand entries,
 * each holding one price range and its PriceRangeRes counts. Both read null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ReportDtoBean implements Serializable {
	private ReportBrandMapBean brandMap;
	private List<ReportPageInfoBrand> priceRangeVos;

	public ReportBrandMapBean getBrandMap() {
		return brandMap;
	}

	public List<ReportPageInfoBrand> getPriceRangeVos() {
		return priceRangeVos;
	}

	public void setBrandMap(ReportBrandMapBean brandMap) {
		this.brandMap = brandMap;
	}

	public void setPriceRangeVos(List<ReportPageInfoBrand> priceRangeVos) {
		this.priceRangeVos = priceRangeVos;
	}

}
