// Stand-in for the controller host's SDK interface: the alert service for internal callers.
package com.hp.sdn.adm.alert;

public interface AlertServiceInternal extends AlertService {
}
