/*
 * Tallies the outcome of one import as counts of added, updated and failed records plus free-text
 * detail lines. Setters and increments return this so calls can be chained, and updateData folds
 * another tally into this one. Equality and hashing look only at the three counts.
 */
package com.hikvision.artemis.datatrans.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入操作结果统计
 */
public class ImportResult {
    /**
     * 新增数量
     */
    private int addedCount = 0;
    /**
     * 修改数量
     */
    private int updatedCount = 0;
    /**
     * 失败数量
     */
    private int failureCount = 0;
    /**
     * setDetail swaps in the given list itself, and later addDetail and updateData calls append to
     * that same list. If it is set to null, both of those calls throw NullPointerException.
     */
    private List<String> detail = new ArrayList<>();

    public int getAddedCount() {
        return addedCount;
    }

    public ImportResult setAddedCount(int addedCount) {
        this.addedCount = addedCount;
        return this;
    }

    public int getUpdatedCount() {
        return updatedCount;
    }

    public ImportResult setUpdatedCount(int updatedCount) {
        this.updatedCount = updatedCount;
        return this;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public ImportResult setFailureCount(int failureCount) {
        this.failureCount = failureCount;
        return this;
    }


    public ImportResult addedIncrease() {
        this.addedCount++;
        return this;
    }

    public ImportResult updatedIncrease() {
        this.updatedCount++;
        return this;
    }

    public ImportResult failureIncrease() {
        this.failureCount++;
        return this;
    }

    /**
     * The count is added as given, so a negative value lowers the tally and very large sums wrap
     * around as int arithmetic.
     */
    public ImportResult addedIncrease(int count) {
        this.addedCount += count;
        return this;
    }

    public ImportResult updatedIncrease(int count) {
        this.updatedCount += count;
        return this;
    }

    public ImportResult failureIncrease(int count) {
        this.failureCount += count;
        return this;
    }

    /**
     * A null argument leaves this tally unchanged. Otherwise the three counts are added and the
     * other tally's detail lines are appended, for example 2/1/0 merged with 3/0/1 gives 5/1/1.
     */
    public ImportResult updateData(ImportResult result) {
        if (result == null) {
            return this;
        }
        this.addedIncrease(result.getAddedCount());
        this.updatedIncrease(result.getUpdatedCount());
        this.failureIncrease(result.getFailureCount());
        detail.addAll(result.getDetail());
        return this;
    }

    public List<String> getDetail() {
        return detail;
    }

    public ImportResult setDetail(List<String> detail) {
        this.detail = detail;
        return this;
    }

    public void addDetail(String detail) {
        this.detail.add(detail);
    }

    @Override
    public String toString() {
        return "ImportResult{" +
                "addedCount=" + addedCount +
                ", updatedCount=" + updatedCount +
                ", failureCount=" + failureCount +
                ", detail=" + detail +
                '}';
    }

    /**
     * Detail lines are ignored, so two tallies with equal counts but different details are equal;
     * hashCode uses the same three counts to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImportResult that = (ImportResult) o;
        if (addedCount != that.addedCount) return false;
        if (updatedCount != that.updatedCount) return false;
        return failureCount == that.failureCount;
    }

    @Override
    public int hashCode() {
        int result = addedCount;
        result = 31 * result + updatedCount;
        result = 31 * result + failureCount;
        return result;
    }
}
