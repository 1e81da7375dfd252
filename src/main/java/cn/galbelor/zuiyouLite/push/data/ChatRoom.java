/*
 * The room of a group session; a one-to-one session carries an empty one.
 */
package cn.galbelor.zuiyouLite.push.data;

import java.io.Serializable;

public class ChatRoom implements Serializable {
}
