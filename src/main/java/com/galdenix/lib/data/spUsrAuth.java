package com.galdenix.lib.data;

public class spUsrAuth extends HBProcSimple {
	public spUsrAuth() {
		super(BDM.getDefault(),"spusrauth");
		init();
	}

  private void init() {
		paramAdd("pstatus",16,PARAM_OUT);
		paramAdd("pmessage",16,PARAM_OUT);
		paramAdd("pusrid",16,PARAM_IN);
		paramAdd("pobjid",16,PARAM_IN);
		paramAdd("pacstype",16,PARAM_IN);
		this.initParams();
	}

	public void execute(String usrid,String objid,String acstype) throws Exception {
		this.params.setString("pusrid",usrid);
		this.params.setString("pobjid",objid);
		this.params.setString("pacstype",acstype);
		super.execute();
	}

}
