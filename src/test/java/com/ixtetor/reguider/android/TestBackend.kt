package com.ixtetor.reguider.android

import com.ixtetor.reguider.stub.StubBackend

/** The stand-in backend, started once per test JVM on the port that the build reserved (reguider.baseUrl points at it). */
object TestBackend {
    val server: StubBackend by lazy { StubBackend().start(Integer.getInteger("reguider.stub.port") ?: 0) }
}
