package zxc.cocos2d.horse;

/**
 * The same download service under its second name, so that successive downloads alternate.
 */
public class UpdateService_Second extends UpdateService_Start {
}
