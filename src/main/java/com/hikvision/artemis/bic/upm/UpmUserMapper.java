/*
 * Declares how xauth user fields are renamed into UpmUser fields, with userType and isEnable fixed
 * at 0. The list method applies the single-user mapping to each element.
 */
package com.hikvision.artemis.bic.upm;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper
public interface UpmUserMapper {

    @Mappings( { @Mapping(source = "userIndexCode", target = "userId"),
            @Mapping(source = "username", target = "userName"),
            @Mapping(source = "priority", target = "userLevel"),
            @Mapping(target = "userType", constant = "0"),
            @Mapping(source = "remark", target = "description"),
            @Mapping(source = "deptIndexCode", target = "groupId"),
            @Mapping(source = "deptName", target = "groupName"),
            @Mapping(target = "isEnable", constant = "0"),
    } )
    UpmUser toUpmUser(XauthUser user);



    List<UpmUser> toUpmUser(List<XauthUser> xauthUser);


}
