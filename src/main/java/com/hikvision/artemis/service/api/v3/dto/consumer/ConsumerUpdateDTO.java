package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * dto consumer consumer-update
 *
 */
@ApiModel
public class ConsumerUpdateDTO extends ConsumerBaseDTO {

    /**
     * 唯一ID。
     */
    @ApiModelProperty(value = "合作方ID", required = true, example = "21")
    private Long id;

    /**
     * Gets the id. The default value is null
     *
     * @return the id
     */
    public Long getId() {
        // id carries no @NotNull, unlike name in ConsumerBaseDTO, so validation accepts a null id.
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *         the id to set
     * @return 当前对象，支持链式访问
     */
    public ConsumerUpdateDTO setId(final Long id) {
        this.id = id;
        return this;
    }

}
