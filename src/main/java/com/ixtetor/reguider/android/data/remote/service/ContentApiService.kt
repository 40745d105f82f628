/*
 * Declares Retrofit endpoints for reading content: the book list, the units of a book, a unit's
 * detail, subtitle sets, a book's audio list, and a URL lookup for a resource path.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.BookAudiosPayloadDto
import com.ixtetor.reguider.android.data.remote.dto.BooksPayloadDto
import com.ixtetor.reguider.android.data.remote.dto.ResourceUrlDto
import com.ixtetor.reguider.android.data.remote.dto.SubtitlePayloadDto
import com.ixtetor.reguider.android.data.remote.dto.UnitDetailDto
import com.ixtetor.reguider.android.data.remote.dto.UnitsPayloadDto

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApiService {
    @GET("api/books")
    suspend fun getBooks(): ApiEnvelope<BooksPayloadDto>

    @GET("api/units")
    suspend fun getUnits(@Query("bookId") bookId: String): ApiEnvelope<UnitsPayloadDto>

    /**
     * When vocabularyVersion is null, Retrofit leaves out the REGuider-Vocabulary-Version header,
     * so callers that pass nothing send no header.
     */
    @GET("api/units/{unitId}")
    suspend fun getUnitDetail(
        @Path("unitId") unitId: String,
        @Header("REGuider-Vocabulary-Version") vocabularyVersion: String? = null,
    ): ApiEnvelope<UnitDetailDto>

    @GET("api/subtitles/{subtitleId}")
    suspend fun getSubtitles(@Path("subtitleId") subtitleId: String): ApiEnvelope<SubtitlePayloadDto>

    @GET("api/books/{bookId}/audios")
    suspend fun getBookAudios(@Path("bookId") bookId: String): ApiEnvelope<BookAudiosPayloadDto>

    /**
     * encoded = true inserts the value verbatim, so a path like a/b.mp3 keeps its slash as a
     * separator instead of becoming %2F. The caller must escape any other reserved characters
     * itself.
     */
    @GET("api/resources/{path}/url")
    suspend fun getResourceUrl(@Path(value = "path", encoded = true) path: String): ApiEnvelope<ResourceUrlDto>
}
