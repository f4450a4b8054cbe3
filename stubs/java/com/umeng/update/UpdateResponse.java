// Stand-in for the Umeng update SDK's update description; never produced, since no update is ever found.
package com.umeng.update;

public class UpdateResponse {
}
