package com.sydetro.caifu.profile;

import com.sydetro.caifu.AppDriver;

import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/** The backend stand-in for each test of this area; the user grants the start permissions. */
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
