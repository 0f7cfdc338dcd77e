package app.viewmodel;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.log.TaggedLogger;
import app.model.Tag;
import app.repository.SessionRepository;
import app.share.ShareUtils;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

/**
 * Only logger, tagNameData and tagNameField are set on creation. tagButton, tagDialog and tagText
 * start null.
 */
public final class NewTagViewModel extends ViewModel {
  
  public Button tagButton;
  
  public AlertDialog tagDialog;
  
  public String tagText;
  
  public final TaggedLogger logger;
  
  public MutableLiveData<String> tagNameData;
  
  public ObservableField<String> tagNameField;
  
  {
    logger = ShareUtils.createLogger("NewTagVM");
    tagNameData = new MutableLiveData<>();
    tagNameField = new ObservableField<>();
  }

  /**
   * Stores the validated tag (tagText, set by the name check) and attaches it to the session, off
   * the main thread; TagSessionRunnable logs the result. (The method was lost; its body is read
   * from its caller NewTagDialog and from TagSessionRunnable.)
   */
  public void createTag(UUID sessionUUID) {
    final String tag = tagText;
    if (tag == null) {
      return;
    }
    Completable.fromAction(() -> {
      SessionRepository.INSTANCE.insertTags(new Tag(tag));
      SessionRepository.INSTANCE.addSessionTag(sessionUUID, tag);
    }).subscribeOn(Schedulers.io())
        .subscribe(new TagSessionRunnable(this, sessionUUID, tag),
            error -> logger.error("Failed to tag session " + sessionUUID + " with '" + tag + "'", error));
  }
}
