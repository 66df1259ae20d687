/*
 * Collects the per-entity tallies of an import run: one ImportResult each for APIs, groups and
 * providers, plus an error message. updateData merges another run section by section, and toString
 * renders the whole object as pretty-printed JSON through swagger's Json mapper.
 */
package com.hikvision.artemis.datatrans.statistics;

import io.swagger.util.Json;

/**
 * 导入操作的结果统计
 */
public class ImportStatistics {


    /**
     * Each tally starts out as an empty ImportResult, so updateData can add to it without a null
     * check. Replacing one with null through a setter makes updateData throw.
     */
    private ImportResult apiInfo = new ImportResult();
    private ImportResult apiGroup = new ImportResult();
    private ImportResult apiProvider = new ImportResult();
    private String errorMsg;

    public ImportResult getApiInfo() {
        return apiInfo;
    }

    public ImportStatistics setApiInfo(ImportResult apiInfo) {
        this.apiInfo = apiInfo;
        return this;
    }

    public ImportResult getApiGroup() {
        return apiGroup;
    }

    public ImportStatistics setApiGroup(ImportResult apiGroup) {
        this.apiGroup = apiGroup;
        return this;
    }

    public ImportResult getApiProvider() {
        return apiProvider;
    }

    public ImportStatistics setApiProvider(ImportResult apiProvider) {
        this.apiProvider = apiProvider;
        return this;
    }

    /**
     * The argument must not be null. Only the three tallies are merged; this object's errorMsg is
     * kept as it is.
     */
    public ImportStatistics updateData(ImportStatistics result) {
        this.apiInfo.updateData(result.getApiInfo());
        this.apiGroup.updateData(result.getApiGroup());
        this.apiProvider.updateData(result.getApiProvider());
        return this;
    }

    @Override
    public String toString() {
        return Json.pretty(this);
    }

    /**
     * Compares the three tallies, which in turn compare only counts, so errorMsg and detail lines
     * play no part in equality or in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImportStatistics that = (ImportStatistics) o;

        if (apiInfo != null ? !apiInfo.equals(that.apiInfo) : that.apiInfo != null)
            return false;
        if (apiGroup != null ? !apiGroup.equals(that.apiGroup) : that.apiGroup != null)
            return false;
        return apiProvider != null ? apiProvider.equals(that.apiProvider)
                : that.apiProvider == null;
    }

    @Override
    public int hashCode() {
        int result = apiInfo != null ? apiInfo.hashCode() : 0;
        result = 31 * result + (apiGroup != null ? apiGroup.hashCode() : 0);
        result = 31 * result + (apiProvider != null ? apiProvider.hashCode() : 0);
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ImportStatistics setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
