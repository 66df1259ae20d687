package com.hikvision.artemis.service.api.v3.dto.consumer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * dto consumer unauthorized-api
 *
 */
@ApiModel
public class UnauthorizedApiDTO {

    @ApiModelProperty(value = "接口ID", example = "23", required = true)
    private Long id;

    @ApiModelProperty(value = "接口名称", example = "示例接口", required = true)
    private String name;

    /**
     * Group and Provider are the nested id-and-name types below, not the apimgr GroupDTO and
     * ProviderDTO, which carry more fields.
     */
    @ApiModelProperty(value = "接口所属分组信息", required = true)
    private Group group;

    @ApiModelProperty(value = "接口的提供方信息", required = true)
    private Provider provider;

    /**
     * Gets the id. The default value is null
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *         the id to set
     * @return 该对象实例本身，支持链式操作
     */
    public UnauthorizedApiDTO setId(final Long id) {
        // Setters return UnauthorizedApiDTO, so calling one on an AuthorizedApiDTO loses the
        // subclass type for the rest of the chain.
        this.id = id;
        return this;
    }

    /**
     * Gets the name. The default value is null
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *         the name to set
     * @return 该对象实例本身，支持链式操作
     */
    public UnauthorizedApiDTO setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * Gets the group. The default value is null
     *
     * @return the group
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Sets the group.
     *
     * @param group
     *         the group to set
     * @return 该对象实例本身，支持链式操作
     */
    public UnauthorizedApiDTO setGroup(final Group group) {
        this.group = group;
        return this;
    }

    /**
     * Gets the provider. The default value is null
     *
     * @return the provider
     */
    public Provider getProvider() {
        return provider;
    }

    /**
     * Sets the provider.
     *
     * @param provider
     *         the provider to set
     * @return 该对象实例本身，支持链式操作
     */
    public UnauthorizedApiDTO setProvider(final Provider provider) {
        this.provider = provider;
        return this;
    }

    /**
     * Static nested type holding only a group's id and name, so it can be built without an outer
     * instance. Refer to it as UnauthorizedApiDTO.Group when it is used next to GroupDTO.
     */
    @ApiModel
    public static class Group {
        /**
         * The required flags on these fields are documentation only, so both may be null until
         * set.
         */
        @ApiModelProperty(value = "分组ID", required = true, example = "32")
        private Long id;
        @ApiModelProperty(value = "分组名称", required = true, example = "示例分组")
        private String name;

        /**
         * Gets the id. The default value is null
         *
         * @return the id
         */
        public Long getId() {
            return id;
        }

        /**
         * Sets the id.
         *
         * @param id
         *         the id to set
         * @return 该对象实例本身，支持链式操作
         */
        public Group setId(final Long id) {
            this.id = id;
            return this;
        }

        /**
         * Gets the name. The default value is null
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the name.
         *
         * @param name
         *         the name to set
         * @return 该对象实例本身，支持链式操作
         */
        public Group setName(final String name) {
            this.name = name;
            return this;
        }
    }


    /**
     * Static nested type holding only a provider's id and name. Like Group, its setters return
     * this for chaining and nothing checks the required flags.
     */
    @ApiModel
    public static class Provider {
        @ApiModelProperty(value = "提供方ID", required = true, example = "32")
        private Long id;
        @ApiModelProperty(value = "提供方名称", required = true, example = "示例提供方")
        private String name;

        /**
         * Gets the id. The default value is null
         *
         * @return the id
         */
        public Long getId() {
            return id;
        }

        /**
         * Sets the id.
         *
         * @param id
         *         the id to set
         * @return 该对象实例本身，支持链式操作
         */
        public Provider setId(final Long id) {
            this.id = id;
            return this;
        }

        /**
         * Gets the name. The default value is null
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the name.
         *
         * @param name
         *         the name to set
         * @return 该对象实例本身，支持链式操作
         */
        public Provider setName(final String name) {
            this.name = name;
            return this;
        }
    }
}
