/*
 * Runs the spusrauth stored procedure through BDM.getDefault(), passing user, object and
 * access-type strings. pstatus and pmessage are declared as outputs before initParams.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.Variant;

public class spUsrAuth extends HBProcSimple {
	public spUsrAuth() {
		super(BDM.getDefault(),"spusrauth");
		init();
	}

  private void init() {
		paramAdd("pstatus",Variant.STRING,PARAM_OUT);
		paramAdd("pmessage",Variant.STRING,PARAM_OUT);
		paramAdd("pusrid",Variant.STRING,PARAM_IN);
		paramAdd("pobjid",Variant.STRING,PARAM_IN);
		paramAdd("pacstype",Variant.STRING,PARAM_IN);
		this.initParams();
	}

	public void execute(String usrid,String objid,String acstype) throws Exception {
		// Inputs must be bound before super.execute runs the procedure.
		this.params.setString("pusrid",usrid);
		this.params.setString("pobjid",objid);
		this.params.setString("pacstype",acstype);
		super.execute();
	}

}
