package com.car.result;

import com.mibevik.entity.CircleMessageDTO;
import java.util.List;

/**
 * One page of circle messages (CircleService.getMessageListByPage).
 */
public class MessagePageResult extends WSResult {
    /**
     * These three are ints that read 0 when the reply left them out, so check pageSize before
     * dividing by it.
     */
    private int size;
    private int pageSize;
    private int pageNo;
    /**
     * The messages of this page only.
     */
    private List<CircleMessageDTO> dataList;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<CircleMessageDTO> getDataList() {
        return dataList;
    }

    public void setDataList(List<CircleMessageDTO> dataList) {
        this.dataList = dataList;
    }
}
