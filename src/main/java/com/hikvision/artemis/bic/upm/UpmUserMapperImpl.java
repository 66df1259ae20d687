/*
 * Copies XauthUser fields into a new UpmUser through setters, following the declared renames. It
 * also copies creator and createTime, which share names on both sides, and fixes userType and
 * isEnable at 0.
 */
package com.hikvision.artemis.bic.upm;

import java.util.ArrayList;
import java.util.List;

public class UpmUserMapperImpl  implements UpmUserMapper  {

    @Override
    public UpmUser toUpmUser(XauthUser user) {
        // A null user maps to null rather than an empty UpmUser.
        if ( user == null ) {
            return null;
        }
        UpmUser upmUser = new UpmUser();
        upmUser.setGroupName( user.getDeptName() );
        upmUser.setUserLevel( user.getPriority() );
        upmUser.setGroupId( user.getDeptIndexCode() );
        upmUser.setDescription( user.getRemark() );
        upmUser.setUserName( user.getUsername() );
        upmUser.setUserId( user.getUserIndexCode() );
        upmUser.setCreator( user.getCreator() );
        upmUser.setCreateTime( user.getCreateTime() );
        upmUser.setUserType( 0 );
        upmUser.setIsEnable( 0 );
        return upmUser;
    }

    @Override
    public List<UpmUser> toUpmUser(List<XauthUser> users) {
        // A null list yields null, not an empty list. Null elements become null entries, so the
        // output always matches the input in length and order.
        if ( users == null ) {
            return null;
        }
        List<UpmUser> list = new ArrayList<UpmUser>( users.size() );
        for ( XauthUser xauthUser : users ) {
            list.add( toUpmUser( xauthUser ) );
        }
        return list;
    }
}
