// Stand-in for the Umeng social SDK's share entity, passed to share callbacks (which never fire here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
