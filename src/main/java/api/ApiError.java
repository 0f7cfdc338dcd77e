package api;

/**
 * An error from the server API behind hub registration (the cloud role of another version of the
 * program). Written for the build: the class was lost; its callers only pass it through LiveData
 * (HubFindingFragmentViewModel.apiErrorLiveData, HubFindingObserver), so it has no members. Nothing in
 * this program posts one.
 */
public class ApiError {
}
