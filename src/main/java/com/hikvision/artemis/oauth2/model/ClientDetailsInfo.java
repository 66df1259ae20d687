package com.hikvision.artemis.oauth2.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A registered OAuth2 client; the client id is a consumer's appKey. The sets are kept in their
 * own tables and loaded eagerly, since clients are read outside transactions.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClientDetailsInfo implements Serializable {

    @Id
    private String clientId;

    private String clientSecret;

    @ElementCollection(fetch = FetchType.EAGER)
    private Set<String> authorizedGrantTypes;

    @ElementCollection(fetch = FetchType.EAGER)
    private Set<String> scope;

    @ElementCollection(fetch = FetchType.EAGER)
    private Set<String> registeredRedirectUris;

    private Integer accessTokenValiditySeconds;

    private Integer refreshTokenValiditySeconds;
}
